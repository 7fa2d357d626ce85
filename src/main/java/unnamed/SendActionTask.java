/*
 * Sends one HTTP GET in the background and records the outcome in the default SharedPreferences
 * under the two keys given at construction. doInBackground turns its first argument into the URL,
 * and sendAction runs the request with redirects disabled. A status of 400 or above stores false
 * under the success key, and a 307 opens the Location target in a new task. Any other status
 * stores either a retry time taken from Retry-After or true under the success key. Protocol and
 * I/O errors are only logged and leave the preferences untouched.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Date;

import net.gree.reward.sdk.RewardUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SendActionTask extends AsyncTask<Object, Void, Void> {
    private Context context;
    // preference key of the date to retry
    private String retryAfterKey;
    // preference key of the send action success
    private String successKey;

    public SendActionTask(Context context, String retryAfterKey, String successKey) {
        super();

        this.context = context;
        this.retryAfterKey = retryAfterKey;
        this.successKey = successKey;
    }

    private Void sendAction(String... params) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        HttpClient client = new DefaultHttpClient();

        HttpParams httpParams = client.getParams();
        // Set Redirect false
        HttpClientParams.setRedirecting(httpParams, false);
        // Set Timeout
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

        String url = params[0];
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            RewardUtils.log("action status: ", String.valueOf(statusCode));
            if (statusCode >= 400) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(successKey, false);
                editor.commit();
            } else if (statusCode == 307) {
                String locationType = response.getFirstHeader("Location").getValue();
                RewardUtils.log("GreeRewardSendActionInBackGround", "307 redirect location " + locationType);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationType));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Header header = response.getFirstHeader("Retry-After");
                if (header != null) {
                    // Retry-After is read as whole seconds, so 30 at current time T stores T plus
                    // 30000 ms, formatted by RewardUtils.formatDate. A non-numeric value such as
                    // an HTTP date throws NumberFormatException, which no catch block here
                    // handles.
                    int retryAfter = Integer.valueOf(header.getValue());
                    Long currentTime = new Date().getTime();
                    // retryAfter * 1000 is computed in int before widening, so values above
                    // 2147483 seconds wrap around.
                    Long retryAfterLong = currentTime + (retryAfter * 1000);
                    String retryAfterString = RewardUtils.formatDate(new Date(retryAfterLong));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(retryAfterKey, retryAfterString);
                    editor.commit();
                    RewardUtils.log("retry-after: ", String.valueOf(retryAfter));
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(successKey, true);
                    editor.commit();
                }
            }
        } catch (ClientProtocolException e) {
            RewardUtils.log("GreeRewardSendActionInBackGround", "sendAction", e);
        } catch (IOException e) {
            RewardUtils.log("GreeRewardSendActionInBackGround", "sendAction", e);
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        // Only the first argument is used, and there must be at least one. String.valueOf turns
        // any object into text, so a null argument becomes the string "null".
        return sendAction(String.valueOf(params[0]));
    }
}
