/*
 * Records analytics events by passing each call on to AAnalyze with the activity held in
 * MyHelpers.currentActivity, and save() asks AAnalyze to persist what has been recorded.
 */
package jp.co.ixvomex.util;

import jp.co.ixvomex.analyze.AAnalyze;

public abstract class AnalyzeServiceHelpers {
    /**
     * 時間帯の動作ログを記録する
     */
    public static void activeEventIf0() {
        AAnalyze.recordUseHour(MyHelpers.currentActivity);
    }

    /**
     * ゲームの成績を記録する
     * @param gameId ゲームID
     * @param objective 目的
     * @param result 結果
     */
    public static void addEventPlayGame(int gameId, int objective, int result) {
        // The game id, objective and result are passed through as given; what their numbers mean
        // is defined by AAnalyze.
        AAnalyze.recordPlayGame(MyHelpers.currentActivity, gameId, objective, result);
    }

    public static void addEventViewChange(String viewName) {
        AAnalyze.recordViewChange(MyHelpers.currentActivity);
    }

    public static void addEventButton(String buttonName, String param1) {
        AAnalyze.recordButton(MyHelpers.currentActivity);
    }

    public static void addEventAppForeground() {
        AAnalyze.recordAppForeground(MyHelpers.currentActivity);
    }

    public static void save() {
        AAnalyze.saveAnalyzeData(MyHelpers.currentActivity);
    }
}
