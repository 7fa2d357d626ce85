package com.calralix.cloud.mobilebackend;

import android.app.Dialog;
import android.content.Context;

/** The dialog of an OAuth 1 sign-in; CancelClickListener cancels it. */
class OAuth1FlowDialog extends Dialog {

    /**
     * Uses the default dialog theme of the given context.
     */
    OAuth1FlowDialog(Context context) {
        super(context);
    }
}
