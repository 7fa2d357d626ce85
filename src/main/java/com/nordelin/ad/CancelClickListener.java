/*
 * Dialog button handler that does nothing, so the dialog simply closes.
 */
package com.nordelin.ad;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {}
}
