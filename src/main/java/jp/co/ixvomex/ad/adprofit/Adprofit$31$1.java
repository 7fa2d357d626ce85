/*
 * Positive-button handler for the notice dialog. It opens the captured URL with an ACTION_VIEW
 * intent from the captured activity, and startActivity throws ActivityNotFoundException if no app
 * can handle the intent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class Adprofit$31$1 implements DialogInterface.OnClickListener {
    final Adprofit$31 val$listener;
    private final String val$url;
    private final Activity val$activity;

    Adprofit$31$1(Adprofit$31 listener, String url, Activity activity) {
        this.val$listener = listener;
        this.val$url = url;
        this.val$activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.val$url));
        this.val$activity.startActivity(intent);
    }
}
