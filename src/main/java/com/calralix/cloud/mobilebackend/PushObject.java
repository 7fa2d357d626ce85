/*
 * Push notification object plus the receiving side of pushes. setDefaultPushCallback records the
 * app's icon, its label and a chosen activity as a JSON file. When a push intent arrives,
 * handlePushIntent can drop a repeated push ID, then loads the callback JSON for the push's
 * channel or the default one. It packs the intent extras into a JSON body and runs a
 * NotificationBuilder with both. Duplicate checking uses two shared preference files and is
 * enabled only after setCancelCanonicalId has been called.
 */
package com.calralix.cloud.mobilebackend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@TypeName(value = "push")
public class PushObject extends NCMBObject {

    /**
     * 即時配信フラグを有効にした状態で生成する。
     */
    public PushObject() {
        // Every new instance starts with immediateDeliveryFlag set to true.
        super.put("immediateDeliveryFlag", Boolean.valueOf(true));
    }

    /**
     * push のエンドポイントを返す。
     *
     * @return pushのエンドポイント
     */
    @Override
    final String getBaseUrl() {
        // Query also maps the class name push to this endpoint.
        return "https://mb.api.cloud.calralix.com/2013-09-01/push";
    }

    /**
     * チャネル指定のないPushのデフォルトのコールバックとしてActivityを設定する。
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without application info there is no icon, so nothing is written.
            Logger.logException("com.calralix.cloud.mb.NCMBPush", "missing package " + packageName, e);
            return;
        }
        int iconResource = app.icon;

        // One file serves every push that carries no channel.
        File defaultPush = new File(Logger.getDataDir(context), "defaultPushCallback");
        NCMBObject.saveJsonToFile(defaultPush, buildCallbackJson(context, activity, iconResource));
    }

    private static JSONObject buildCallbackJson(Context context,
                                                Class<? extends Activity> activity, int iconResource) {
        PackageManager pm;
        ApplicationInfo app = null;
        String packageName = context.getPackageName();
        pm = context.getPackageManager();
        try {
            app = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("com.calralix.cloud.mb.NCMBPush", "missing package " + packageName, e);
            return null;
        }

        // The label may be null; org.json put with a null value removes the key, so appName is
        // then absent from the JSON.
        CharSequence applicationLabel = app.loadLabel(pm);
        String appName = null;
        if (applicationLabel != null) {
            appName = applicationLabel.toString();
        }
        // ComponentName yields the activity's fully qualified class name and the package of the
        // given context.
        ComponentName componentName = new ComponentName(context, activity);
        String activityClass = componentName.getClassName();
        String activityPackage = componentName.getPackageName();

        JSONObject pushCallback = new JSONObject();
        try {
            pushCallback.put("icon", iconResource);
            pushCallback.put("appName", appName);
            pushCallback.put("activityClass", activityClass);
            pushCallback.put("activityPackage", activityPackage);
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage());
        }
        return pushCallback;
    }

    /**
     * 受信したPushのIntentから通知を生成する
     *
     * @param intent  Push受信のIntent
     */
    static void handlePushIntent(Context context, Intent intent) {
        if (intent == null) {
            Logger.logError("com.calralix.cloud.mb.NCMBPush",
                    "The NCMB push service cannot start because intent is null");
            return;
        }

        // Duplicate suppression is active only when setCancelCanonicalId has stored true. Only the
        // last push ID is remembered: IDs a, a, b, a deliver the first a, drop the second, then
        // deliver b and the final a. Each push that passes stores its ID, even a null one,
        // replacing the previous ID.
        SharedPreferences pref = context.getSharedPreferences(
                "cancelCanonicalIdPrefKey", Context.MODE_PRIVATE);
        if (pref.getBoolean("cancelCanonicalIdKey", false)) {
            pref = context.getSharedPreferences("beforePushIdPrefKey",
                    Context.MODE_PRIVATE);
            String prePushId = pref.getString("beforePushIdKey", null);
            if ((prePushId != null)
                    && prePushId.equals(intent
                    .getStringExtra("com.calralix.PushId"))) {
                Logger.logError("com.calralix.cloud.mb.NCMBPush",
                        "The NCMB push service cannot start because Push-ID is same");
                return;
            } else {
                SharedPreferences.Editor prefsPrivateEditor = pref.edit();
                prefsPrivateEditor.putString("beforePushIdKey",
                        intent.getStringExtra("com.calralix.PushId"));
                // commit writes synchronously, so a push handled right after already sees this ID.
                prefsPrivateEditor.commit();
            }
        }

        /* channelデータにアクセス */
        NotificationBuilder notificationBuilder = new NotificationBuilder();

        String pushChannel = intent.getStringExtra("com.calralix.Channel");
        notificationBuilder.setChannel(pushChannel);

        JSONObject bundledCallback = null;
        // A push naming a channel reads that channel's file from the channels folder of the
        // private NCMB directory; one with no channel reads defaultPushCallback from that
        // directory.
        if (pushChannel != null) {
            File channelDir = new File(context.getDir("NCMB", Context.MODE_PRIVATE),"channels");
            if (channelDir.exists()) {
                File channelFile = new File(channelDir, pushChannel);
                // isInsideDir rejects channel names that resolve outside the channels folder, such
                // as ../defaultPushCallback.
                if (isInsideDir(channelDir, channelFile) && channelFile.exists()) {
                    bundledCallback = NCMBObject.loadJsonFromFile(channelFile);
                }
            }
        } else {
            File defaultSetting = new File(context.getDir("NCMB", Context.MODE_PRIVATE),
                    "defaultPushCallback");
            if (defaultSetting.exists()) {
                bundledCallback = NCMBObject.loadJsonFromFile(defaultSetting);
            }
        }

        // With no callback JSON no notification is built: the channels folder, the channel file or
        // the default file was missing.
        if (bundledCallback == null) {
            Logger.logError("com.calralix.cloud.mb.NCMBPush",
                    "error: channel file is not exist or default setting is not completed");
            return;
        }

        // The callback JSON travels as the builder's headers; the intent extras below become its
        // request body.
        notificationBuilder.setHeaders(bundledCallback);

        notificationBuilder.setContext(context);


        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        String action = intent.getStringExtra("action");
        String data = intent.getStringExtra("com.calralix.Data");
        String pushId = intent.getStringExtra("com.calralix.PushId");
        String dialogVal = intent.getStringExtra("com.calralix.Dialog");
        String richUrlVal = intent.getStringExtra("com.calralix.RichUrl");

        // Extras missing from the intent are null, and putting null removes the key, so absent
        // extras are simply left out of the body.
        JSONObject pushData = new JSONObject();
        try {
            pushData.put("message", message);
            pushData.put("title", title);
            pushData.put("action", action);
            pushData.put("com.calralix.Data", data);
            pushData.put("com.calralix.PushId", pushId);
            pushData.put("com.calralix.Dialog", dialogVal);
            pushData.put("com.calralix.RichUrl", richUrlVal);
        } catch (JSONException e) {
            Logger.logException("com.calralix.cloud.mb.NCMBPush", "missing push Data", e);
        }

        notificationBuilder.setRequestBody(pushData);

        try {
            // Runs on the calling thread; any exception is only logged.
            notificationBuilder.run();
        } catch (Exception e) {
            Logger.logException("com.calralix.cloud.mb.NCMBPush", "Error could not sent Notification", e);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as channels2 from passing the prefix
            // check, and canonical paths resolve .. and symbolic links. An IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean initialized = false;

    // 同じPush-IDの重複受信を無視するよう設定する
    public static void setCancelCanonicalId(Context context) {
        // The flag is kept in private preferences, so it persists across restarts of the app.
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences(
                "cancelCanonicalIdPrefKey", Context.MODE_PRIVATE).edit();
        prefsPrivateEditor.putBoolean("cancelCanonicalIdKey", true);
        prefsPrivateEditor.commit();
    }

    private static RichPushHandlerDialog richPushDialog = null;

    private static boolean pushServiceStarted = false;
    private static String senderId = "";

}
