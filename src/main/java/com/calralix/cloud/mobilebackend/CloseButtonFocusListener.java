/*
 * Relabels the button on each focus change, appending "1" to the fixed label text when focus
 * arrives and "2" when it departs, so the label reflects the current focus state.
 */
package com.calralix.cloud.mobilebackend;

import android.view.View;
import android.widget.Button;

final class CloseButtonFocusListener implements View.OnFocusChangeListener{
    final NCMBDialogActivity activity;
    private final Button closeButton;

    CloseButtonFocusListener(NCMBDialogActivity activity, Button closeButton) {
        this.activity = activity;
        this.closeButton = closeButton;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            closeButton.setText("閉じる" + "1");
        }
        else{
            closeButton.setText("閉じる" + "2");
        }
    }
}
