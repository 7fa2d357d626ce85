package com.calralix.cloud.mobilebackend;

import android.view.View;
import android.widget.Button;

final class CloseButtonFocusListener implements View.OnFocusChangeListener{
    final NCMBDialogActivity activity;
    private final Button closeButton1;

    CloseButtonFocusListener(NCMBDialogActivity activity, Button closeButton) {
        this.activity = activity;
        this.closeButton1 = closeButton;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            closeButton1.setText("閉じる" + "1");
        }
        else{
            closeButton1.setText("閉じる" + "2");
        }
    }
}
