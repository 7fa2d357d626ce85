/*
 * Shows a four-choice review request dialog and reports the answer to native code through
 * OSServiceHelpers.showReviewCallback. The first two choices open the given URL and report true,
 * the third reports true without opening anything, and the fourth reports false. A private helper
 * stores the app version, a count and three flags as one comma-separated string under a single
 * preference key.
 */
package jp.co.ixvomex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class ReviewAlert {
    private static final String PREF_KEY = "review_alert";
    public static final int WAIT_COUNT = 5;
    public static final int AFTER_WAIT_COUNT = 20;

    public static boolean show(final Activity activity, final String url ){
        boolean isDialog = true;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.review_title);

        String[] list = new String[4];
        list[0] = activity.getString(R.string.review_right); // レビューを書く
        list[1] = activity.getString(R.string.review_request);
        list[2] = activity.getString(R.string.review_later); // 後で書きます
        list[3] = activity.getString(R.string.review_wrong); // 今後連絡しない

        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                boolean review = false;
                switch (which) {
                    // Cases 0 and 1 fall through into case 2, so review is true for items 0 to 2
                    // and false only for item 3. A failed launch is ignored and still reports
                    // true.
                    case 0:
                    case 1:
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        review = true;
                    case 2:
                        review = true;
                        break;
                    case 3:
                        break;
                    // Any other index returns without calling back to native code.
                    default:
                        return;
                }
                OSServiceHelpers.showReviewCallback(review);
            }
        });
        builder.show();
        return isDialog;
    }

    private static void savePref( int cnt, boolean didReview, boolean ignore, boolean afterAsk ){
        SharedPreferences.Editor editor = MyHelpers.getSharedPreferencesPrivate().edit();
        // E.g. version 1.2, count 3 and flags false, true, false are stored as
        // 1.2,3,false,true,false.
        String param = String.format("%s,%d,%b,%b,%b",
            MyHelpers.getAppVersion(),
            cnt,
            didReview,
            ignore,
            afterAsk
        );
        editor.putString(PREF_KEY, param);
        editor.commit();
    }
}
