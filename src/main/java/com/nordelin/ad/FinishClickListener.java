/*
 * Dialog button handler that finishes the activity held by the error-dialog listener it was
 * created with.
 */
package com.nordelin.ad;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	 private ErrorDialogListener parent;	 
	 FinishClickListener(ErrorDialogListener parent) {this.parent = parent;}	 
	 public final void onClick(DialogInterface dialog, int which) {parent.activity.finish();}
}
