package jp.co.ixvomex.util;

public abstract class GoogleAnalyticsServiceHelpers {
    /**
     * GoogleAnalytics へのスクリーン名を送信。
     * 画面/ページの見え方を変えた時に呼び出す
     * @param screenName 遷移先のパス
     */
    public static void sendScreenName(String screenName) {
        // Sends the screen name through MyHelpers, so every screen report goes through one place.
        MyHelpers.sendGAScreenName(screenName);
    }
}
