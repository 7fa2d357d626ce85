/*
 * Counts analytics events in memory by four-hour bucket and by event key, reports them in batches
 * to a remote analytics service, and persists them to a bundle file. On first use the singleton
 * registers the device to get an analyze id, which it keeps in shared preferences. It re-sends the
 * device details when the stored dataset version differs. Each recorded event may trigger a
 * report: before the first success, whenever no attempt ran in the last minute; after that, once
 * four hours have passed since the last success. A successful report subtracts the sent counts,
 * drops emptied buckets and saves the file.
 */
package jp.co.ixvomex.analyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdprofitAnalyzer {

    /**
     * Created once by getInstance; volatile so the double-checked locking there sees a fully built
     * object.
     */
    private static volatile AdprofitAnalyzer instance;

    // アナライズイベント一覧
    // eventsByHour["YYYYMMDDHH0000"]["xxxxxxx"] = { val, client_time };

    HashMap<String,HashMap<String,HashMap<String,String>>> eventsByHour = new HashMap<String,HashMap<String,HashMap<String,String>>>();

    String analyzeId;
    private String appId;
    /**
     * The yyyyMMdd of the last day an APP_ACTIVE_DAY event was counted.
     */
    private String lastUseDate;
    /**
     * Bucket of the latest recorded event; a non-null value tells loadFromFile that live data
     * exists.
     */
    private String currentHourKey;

    private AdprofitAnalyzer(Context ct, String appId_) {
        appId = appId_;
        // まだアナライズIDを発行していなければ発行
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ct);
        analyzeId = pref.getString("adprofitAnalyze.Id",null);
        storedDatasetVersion = pref.getString("adprofitAnalyze.datasetVersion",null);
        // Without an id the device is registered, and the version check is skipped because
        // registration stores the current version itself.
        if(analyzeId==null){
            registerDevice(ct);
        }
        // データセットの仕様バージョンが変更されている場合、アップデートする
        else if(!DATASET_VERSION.equals(storedDatasetVersion)){
            // デバイス情報をアップデートする
            AWapiRequestDownloader downloader = new AWapiRequestDownloader();
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("appli_id", appId);
            params.put("appli_device_id",analyzeId);
            addDeviceInfo(ct, params);
            downloader.requestMap("http://analytics.example/rest/wapi/analyze/@update_device/",params,"",new AWapiOnRequestResultListener<HashMap<String, String>>() {
                @Override
                public void onResponse(int sta, final HashMap<String, String> res) {
                    String ret = res.get("ret");
                    // Only a ret of 0 stores the new version; otherwise the update is sent again
                    // the next time the singleton is built.
                    if (ret != null && Integer.valueOf(ret) == 0) {
                        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ct).edit();
                        storedDatasetVersion = DATASET_VERSION;
                        ed.putString("adprofitAnalyze.datasetVersion",storedDatasetVersion);
                        ed.commit();
                    }
                }

                @Override
                public void onError(int errCode,int sta) {
                }
            });
        }
    }

    /**
     * Only the first call's context and appId are used; once the instance exists, later arguments
     * are ignored.
     */
    public static AdprofitAnalyzer getInstance(Context ct, String appId) {
        if(instance==null) {
            synchronized (AdprofitAnalyzer.class) {
                if (instance== null) {
                    instance = new AdprofitAnalyzer(ct, appId);
                }
            }
        }
        return instance;
    }

    /**
     * Guards registerDevice so only one registration request is in flight; every response path
     * clears it.
     */
    boolean registering = false;

    private void registerDevice(final Context ct) {
        // デバイスIDを登録する
        if(!registering) {
            registering = true;
            AWapiRequestDownloader downloader = new AWapiRequestDownloader();
            HashMap<String, String> params = new HashMap<String,String>();
            params.put("appli_id", appId);
            addDeviceInfo(ct, params);
            downloader.requestMap("http://analytics.example/rest/wapi/analyze/@sequence/", params, "", new AWapiOnRequestResultListener<HashMap<String, String>>() {

                @Override
                public void onResponse(int sta, HashMap<String, String> res) {
                    registering = false;
                    String ret = res.get("ret");
                    if (ret != null && Integer.valueOf(ret) == 0) {
                        analyzeId = res.get("analyzeId");
                        if (analyzeId != null) {
                            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ct).edit();
                            storedDatasetVersion = DATASET_VERSION;
                            ed.putString("adprofitAnalyze.Id", analyzeId);
                            ed.putString("adprofitAnalyze.datasetVersion", storedDatasetVersion);
                            ed.commit();
                            // Clearing the last attempt lets the INSTALL event below pass the
                            // one-minute check of the first-report path.
                            lastSendAttempt = null;
                            // Goes through addEvent, so the day's APP_ACTIVE_DAY is also counted
                            // if it has not been yet.
                            addEvent(ct, "1,0,0,0,INSTALL");
                            return;
                        }
                    }
                    registering = false;
                }

                @Override
                public void onError(int errCode, int sta) {
                    registering = false;
                }
            });
        }
    }

    private static void addDeviceInfo(Context ct, HashMap<String,String>params) {
        params.put("appli_version", MyHelpers.getAppVersion(ct));
        TelephonyManager manager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("device_name", android.os.Build.PRODUCT);
        params.put("maker_name", android.os.Build.MANUFACTURER);
        // Build.VERSION.SDK is the API level as a string.
        params.put("os_name", "Android " + android.os.Build.VERSION.SDK);
        if (manager != null) {
            params.put("carrier_name", manager.getNetworkOperatorName());
        }
        params.put("language", Locale.getDefault().getDisplayLanguage());
        params.put("contry_name", Locale.getDefault().getCountry());

        final WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            final Display d = wm.getDefaultDisplay();
            final String resolution = String.format("%dx%d", d.getWidth(), d.getHeight());
            params.put("screen_resolution", resolution);
        }

        final float inch = MyHelpers.getScreenDiagonal(ct);
        // Locale.US keeps a dot as the decimal separator, so a 5-inch diagonal is sent as 5.00.
        params.put("screen_inch", String.format(Locale.US,"%.2f",inch));

        // 最後にライブラリバージョンを指定
        params.put("sdk_version","3.1.8");
    }

    /**
     * On the first event of each calendar day, records APP_ACTIVE_DAY ahead of the given key,
     * comparing today's yyyyMMdd with lastUseDate.
     */
    public final void addEvent(Context ct,String key) {
        String dateStr = MyHelpers.formatDate(new java.util.Date(), "yyyyMMdd");
        if(lastUseDate==null||!dateStr.equals(lastUseDate)){
            lastUseDate=dateStr;
            recordEventImpl(ct,"3,0,0,0,APP_ACTIVE_DAY");
        }
        recordEventImpl(ct,key);
    }

    private void recordEventImpl(Context ct,String key) {

        java.util.Date now = new java.util.Date();

        String hourKey = hourKey(now);
        HashMap<String,String> eventData = null;
        HashMap<String,HashMap<String,String>> eventData2 = eventsByHour.get(hourKey);
        if(eventData2!=null){
            eventData = eventData2.get(key);
        }
        // Counts are kept as decimal strings, so each increment parses and re-formats them: 4
        // becomes 5.
        if(eventData!=null){
            // イベントデータがすでに存在すれば、イベント回数を +1 する
            int newCount = Integer.valueOf(eventData.get("val")) + 1;
            eventData.put("val",String.format("%d",newCount));
        }
        else{
            eventData = new HashMap<String, String>();
            eventData.put("val", "1");
            // client_time is the bucket key, not the exact time of the event.
            eventData.put("client_time", hourKey);
            eventData2 = eventsByHour.get(hourKey);
            if(eventData2==null){
                eventData2 = new HashMap<String, HashMap<String, String>>();
                eventsByHour.put(hourKey,eventData2);
            }
            eventData2.put(key,eventData);
        }
        currentHourKey = hourKey;

        // データを送信する
        synchronized (this){

            boolean send = false;
            String exceptHourKey = hourKey;

            // Before any successful report, a send is tried whenever the previous attempt is more
            // than 60,000 ms old, and it includes the still-open current bucket.
            if(lastSendTime==null){
                if(lastSendAttempt==null || (now.getTime()-lastSendAttempt.getTime()>1000*60)){
                    send = true;
                    // 初回送信は現在の時刻のデータも含めて送信する
                    exceptHourKey = null;
                }
            }
            else if(now.getTime()-lastSendTime.getTime()>1000*60*60*4){
                // After a success, sending waits until more than 14,400,000 ms (four hours) have
                // passed: a success at 08:00 allows a send just after 12:00, but only if the last
                // attempt was at least a minute ago. The current bucket is left out.
                if(lastSendAttempt==null || (now.getTime()-lastSendAttempt.getTime()>=1000*60)){
                    send = true;
                }
            }

            if(send){
                // The attempt time is set before the request, so a failed or slow report still
                // holds off new ones for a minute.
                lastSendAttempt = new Date();
                // 現在の時刻イベントデータ以外を送信する
                if(analyzeId!=null) {
                    ArrayList<String> values = buildSendPayload(eventsByHour, exceptHourKey);
                    // A list of one holds only the JSON and no bucket keys, so no request is made.
                    if(values.size()<2){
                        String.format("nothing send data");
                    }
                    else {
                        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
                        HashMap<String, String> params = new HashMap<String,String>();
                        params.put("appli_id", appId);
                        params.put("analyze_id", analyzeId);
                        params.put("json", values.get(0));
                        // After the JSON is removed, values holds only the bucket keys that were
                        // sent. On success the sent counts are taken off those buckets, so events
                        // counted while the request was on its way stay for the next report.
                        values.remove(0);
                        downloader.requestMap("http://analytics.example/rest/wapi/analyze/@multi_report/", params, "", new AWapiOnRequestResultListener<HashMap<String, String>>() {
                            @Override
                            public void onResponse(int st, HashMap<String, String> res) {
                                String ret = res.get("ret");
                                if (ret != null && Integer.valueOf(ret) == 0) {
                                    // 送信したデータを削除
                                    lastSendTime = new Date();
                                    for(String key : sentKeys){
                                        HashMap<String,HashMap<String,String>> bucket = eventsByHour.get(key);
                                        // The bucket can be gone if pruneOldEvents removed it
                                        // after the request was started.
                                        if(bucket==null)
                                            continue;
                                        for(Map.Entry<String,Integer> sent : sentCounts.get(key).entrySet()){
                                            HashMap<String,String> eventData = bucket.get(sent.getKey());
                                            // Subtracting the sent count keeps events added during
                                            // the request: if 5 were sent and the count is now 7,
                                            // 2 remain. A missing or used-up entry is removed.
                                            int rest = eventData==null ? 0 : Integer.valueOf(eventData.get("val")) - sent.getValue();
                                            if(rest>0)
                                                eventData.put("val",String.format("%d",rest));
                                            else
                                                bucket.remove(sent.getKey());
                                        }
                                        if(bucket.isEmpty())
                                            eventsByHour.remove(key);
                                    }
                                    // Stores the reduced counts and the new lastSendTime in the
                                    // file.
                                    AdprofitAnalyzer.this.saveToFile(ct);
                                }
                            }

                            private final ArrayList<String> sentKeys;
                            // bucket key -> event key -> the count sent
                            private final HashMap<String,HashMap<String,Integer>> sentCounts = new HashMap<String,HashMap<String,Integer>>();

                            {
                                // Runs when the listener is created, before requestMap is called,
                                // so the counts are taken right after the payload was built.
                                sentKeys = values;
                                for(String key : values){
                                    HashMap<String,Integer> counts = new HashMap<String,Integer>();
                                    for(Map.Entry<String,HashMap<String,String>> e : eventsByHour.get(key).entrySet())
                                        counts.put(e.getKey(), Integer.valueOf(e.getValue().get("val")));
                                    sentCounts.put(key, counts);
                                }
                            }

                            @Override
                            public void onError(int errCode,int sta) {
                            }
                        });
                    }

                    // 一定時間前のキーは削除
                    pruneOldEvents(hourKey);

                }
                else{
                    // Without an analyze id nothing is sent; registration starts instead, and its
                    // success adds the INSTALL event.
                    registerDevice(ct);
                }
            }

        }
    }

    /**
     * Removes buckets whose key is at or before the bucket 28 hours earlier. Keys are fixed-width
     * yyyyMMddHH0000, so string order matches time order. From the 08 bucket, 28 hours back is
     * 04:00 the previous day, so that bucket and every older one go.
     */
    private void pruneOldEvents(String hourKey) {
        java.util.Date olddate = MyHelpers.parseDate(hourKey, "yyyyMMddHHmmss");
        java.util.Calendar oldDateCal = java.util.Calendar.getInstance();
        oldDateCal.setTime(olddate);
        oldDateCal.add(java.util.Calendar.SECOND, -60*60*28);
        java.util.Date newDate = oldDateCal.getTime();
        String tooOldHourKey = hourKey(newDate);

        ArrayList<String> removeKeys = new ArrayList<String>();
        for (String key : eventsByHour.keySet()) {
            if (key.compareTo(tooOldHourKey) <= 0) {
                removeKeys.add(key);
            }
        }
        for (String key : removeKeys) {
            eventsByHour.remove(key);
        }
    }
    /**
     * Time of the last successful report, persisted by saveToFile.
     */
    Date lastSendTime;
    /**
     * Start time of the last report attempt, kept only in memory, used for the one-minute spacing.
     */
    Date lastSendAttempt;

    /**
     * Rounds the local hour down to a multiple of four: 14 gives 12, so 14:30 falls in the bucket
     * yyyyMMdd120000.
     */
    public static String hourKey(java.util.Date date) {
        int bucketHour = (date.getHours() / 4) * 4; // 4時間ごと。
        String hourKey = String.format("%s%02d0000", MyHelpers.formatDate(date, "yyyyMMdd"), bucketHour);
        return hourKey;
    }

    /**
     * Returns a list whose first element is the JSON array of all events and whose other elements
     * are the bucket keys included. A non-null exceptHourKey leaves that bucket out. A JSON
     * failure returns null.
     */
    private static ArrayList<String> buildSendPayload(HashMap<String, HashMap<String, HashMap<String, String>>> eventsByHour, String exceptHourKey) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> keys = new ArrayList<String>();
        for (Map.Entry<String, HashMap<String, HashMap<String, String>>> e : eventsByHour.entrySet()) {
            if (exceptHourKey!=null&&e.getKey().equals(exceptHourKey)) {
                continue;
            }
            keys.add(e.getKey());
            for (Map.Entry<String, HashMap<String, String>> eventData : e.getValue().entrySet()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // カンマ区切りのイベントキーを key1, key2, ... に分解
                    int n = 0;
                    // The event key 4,3,1200,5,PLAY_GAME becomes key1 4, key2 3, key3 1200, key4 5
                    // and key5 PLAY_GAME, followed by its val and client_time.
                    for (String key : eventData.getKey().split(",")) {
                        n++;
                        jsonObject.put("key" + n, key);
                    }
                    for (Map.Entry<String, String> field : eventData.getValue().entrySet()) {
                        jsonObject.put(field.getKey(), field.getValue());
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        // The JSON goes first so callers can remove it and keep only the keys.
        keys.add(0, jsonArray.toString());

        return keys;
    }

    /**
     * Returns 0 when the bucket or the event is absent.
     */
    public final int getEventCount(String hourKey, String key) {
        int count = 0;
        HashMap<String,HashMap<String,String>> data = eventsByHour.get(hourKey);
        if(data!=null){
            HashMap<String, String> eventData = data.get(key);
            if(eventData!=null){
                count = Integer.valueOf(eventData.get("val"));
            }
        }
        return count;
    }

    /**
     * Uses the same rounding as hourKey, so 9,0,0,12,APP_USE_HOUR belongs to the 12 bucket.
     */
    public static String useHourEventKey(java.util.Date date) {
        int bucketHour = (date.getHours() / 4) * 4; // 4時間ごと。
        return String.format("9,0,0,%d,APP_USE_HOUR",bucketHour);
    }

    /**
     * Writes the event map, lastUseDate and lastSendTime (in milliseconds) to the adprofit.aa
     * bundle; the id and dataset version are kept in shared preferences instead.
     */
    public final void saveToFile(Context ct){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",eventsByHour);
        if(lastUseDate!=null) {
            bundle.putString("lastUseDate",lastUseDate);
        }
        if(lastSendTime!=null){
            bundle.putLong("lastSendTime",lastSendTime.getTime());
        }
        MyHelpers.saveBundle(ct,"adprofit.aa",bundle);
    }

    public final void loadFromFile(Context ct){
        // Loads only when nothing has been recorded in this process, so stored data never replaces
        // live counts.
        if(currentHourKey==null && eventsByHour.size()<=0) {
            try {
                Bundle data = MyHelpers.loadBundle(ct, "adprofit.aa");
                if (data != null) {
                    Serializable serializableEventsByHour = data.getSerializable("data");
                    if (serializableEventsByHour != null) {
                        eventsByHour = (HashMap<String, HashMap<String, HashMap<String, String>>>) serializableEventsByHour;
                    }
                    lastUseDate = data.getString("lastUseDate");
                    // Bundle.getLong gives 0 when the key is absent, so 0 means no success time
                    // was saved.
                    long time = data.getLong("lastSendTime");
                    if(time!=0)
                        lastSendTime = new Date(time);
                }
            }
            catch(RuntimeException e){
            }
        }
    }

    /**
     * Dataset version last confirmed by the server; when it differs from DATASET_VERSION, the
     * device details are sent again at construction.
     */
    String storedDatasetVersion;

    // データセットの仕様バージョン
    static String DATASET_VERSION = "2";

}
