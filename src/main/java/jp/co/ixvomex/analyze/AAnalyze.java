/*
 * Static entry points that record gameplay and usage events into the AdprofitAnalyzer singleton
 * under one app id. Adding any event clears the saved flag, so saveAnalyzeData writes only after
 * something new was recorded. loadAnalyzeData reads the stored data only on its first call.
 */
package jp.co.ixvomex.analyze;

import android.content.Context;

import java.util.Date;

/**
 * Adprofit analyze wrapper class
 */
public class AAnalyze {
    private static boolean loaded = false;
    private static boolean saved = false;

    private static void addEvent(Context ct, String key){
        saved = false;
        AdprofitAnalyzer.getInstance(ct,"YOUR_APP_ID").addEvent(ct,key);
    }

    public static void recordUseHour(Context ct){
        Date now = new java.util.Date();
        String useHourKey = AdprofitAnalyzer.useHourEventKey(now);
        int count = AdprofitAnalyzer.getInstance(ct,"YOUR_APP_ID").getEventCount(AdprofitAnalyzer.hourKey(now),useHourKey);
        // The use-hour event is counted once per four-hour bucket: at 14:30 the key is
        // 9,0,0,12,APP_USE_HOUR in the bucket ending in 120000.
        if(count<=0){
            addEvent(ct,useHourKey);
        }
    }

    public static void recordPlayGame(Context ct, int stageId, int score, int combo) {
        String key = String.format("4,%d,%d,%d,PLAY_GAME",stageId,score,combo);
        addEvent(ct,key);
        recordUseHour(ct);
    }

    public static void recordViewChange(Context ct){
        recordUseHour(ct);
    }

    public  static void recordButton(Context ct) {
        recordUseHour(ct);
    }

    public  static void recordAppForeground(Context ct) {
        recordUseHour(ct);
    }

    public static void saveAnalyzeData(Context ct) {
        if(!saved){
            saved = true;
            AdprofitAnalyzer.getInstance(ct,"YOUR_APP_ID").saveToFile(ct);
        }
    }

    public static void loadAnalyzeData(Context ct) {
        if(!loaded){
            loaded = true;
            AdprofitAnalyzer.getInstance(ct,"YOUR_APP_ID").loadFromFile(ct);
        }
    }
}
