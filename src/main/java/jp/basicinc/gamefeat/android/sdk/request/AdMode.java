package jp.basicinc.gamefeat.android.sdk.request;

/**
 * 広告モード
 *
 */
public enum AdMode {
	/** デフォルト */
	DEFAULT("https://www.gamefeat.net/api/v1/requestAds/",null),
	/** ランキング */
	RANKING("https://www.gamefeat.net/api/v1/requestAdsRanking/","10");
	/** URL */
	private String url;
	/** データ数 */
	private String count;
	/**
	 * コンストラクタ
	 * @param url URL
	 * @param count データ数
	 */
	private AdMode(String url, String count){ 
		this.url = url; 
		this.count = count;
	}
	/**
	 * DEFAULT has a null count, so callers of getCount must handle null; RANKING carries "10".
	 */
	public final String getUrl() {
		return url;
	}
	public final String getCount() {
		return count;
	}
}
