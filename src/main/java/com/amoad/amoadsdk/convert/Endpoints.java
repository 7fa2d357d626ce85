/*
 * Builds request URLs by appending a fixed path to a base URI looked up in DefaultUriMap, choosing
 * the test key when the static test flag is set. The flag is shared by every getter and by all
 * callers in the process, so setting it switches all endpoints at once.
 */
package com.amoad.amoadsdk.convert;

/**
 * リクエストエンドポイントを保持するクラス。
 */
public final class Endpoints {
	private static boolean testMode = false;
	private static DefaultUriMap config = new DefaultUriMap();

	/**
	 * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
	 */
	public static void setTestMode(Boolean mode) {
		testMode = mode;
	}

	/**
	 * 報酬受け取りチェックエンドポイントを取得する。
	 * 
	 * @return 報酬受け取りチェックエンドポイント
	 */
	public static String getDeliverTargetUrl() {
		if (testMode) {
			return config.get("APSDK_KEY_URI_DELIVER_TARGET_TEST") + "deliver/v1/usp";
		} else {
			return config.get("APSDK_KEY_URI_DELIVER_TARGET") + "deliver/v1/usp";
		}
	}

	/**
	 * インプレッション通知エンドポイントを取得する。
	 * 
	 * @return インプレッション通知エンドポイント
	 */
	public static String getImgTriggerUrl() {
		if (testMode) {
			return config.get("APSDK_KEY_URI_IMG_TRIGGER_URL_ADCALL_TEST") + "deliver/v2/imp/image";
		} else {
			return config.get("APSDK_KEY_URI_IMG_TRIGGER_URL_ADCALL") + "deliver/v2/imp/image";
		}
	}

	/**
	 * 広告情報取得エンドポイントを取得する。
	 * 
	 * @return 広告情報取得エンドポイント
	 */
	public static String getIconUrl() {
		if (testMode) {
			return config.get("APSDK_KEY_URI_ICON_URL_ADCALL_TEST") + "v2/icon";
		} else {
			return config.get("APSDK_KEY_URI_ICON_URL_ADCALL") + "v2/icon";
		}
	}

	/**
	 * ウォール画面のエンドポイントを取得する (on the icon ads' host).
	 * 
	 * @return ウォール画面のエンドポイント
	 */
	public static String getWallUrl() {
		// The wall and icon URLs share the same base key and differ only in path.
		if (testMode) {
			return config.get("APSDK_KEY_URI_ICON_URL_ADCALL_TEST") + "v2/wall";
		} else {
			return config.get("APSDK_KEY_URI_ICON_URL_ADCALL") + "v2/wall";
		}
	}
}
