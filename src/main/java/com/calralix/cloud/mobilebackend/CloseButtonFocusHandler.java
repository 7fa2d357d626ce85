package com.calralix.cloud.mobilebackend;

import android.view.View;
import android.widget.Button;

final class CloseButtonFocusHandler implements View.OnFocusChangeListener
{
  final NCMBDialogActivity activity;
  private final Button closeButton2;

  CloseButtonFocusHandler(NCMBDialogActivity paramNCMBDialogActivity, Button paramButton)
  {
    this.activity = paramNCMBDialogActivity;
    this.closeButton2 = paramButton;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus) {
       this.closeButton2.setText("閉じる" + "1");
    } else {
       this.closeButton2.setText("閉じる" + "2");
    }
    return;
  }
}
