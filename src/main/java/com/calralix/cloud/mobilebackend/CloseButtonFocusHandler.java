/*
 * Rewrites the button's label when focus changes: the fixed label text plus "1" while the button
 * holds focus, and plus "2" once focus leaves it.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;
import android.widget.Button;

final class CloseButtonFocusHandler implements View.OnFocusChangeListener
{
  final NCMBDialogActivity activity;
  private final Button closeButton;

  CloseButtonFocusHandler(NCMBDialogActivity activity, Button closeButton)
  {
    this.activity = activity;
    this.closeButton = closeButton;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus) {
       this.closeButton.setText("閉じる" + "1");
    } else {
       this.closeButton.setText("閉じる" + "2");
    }
    return;
  }
}
