package com.amoad.net;

import android.content.Context;
import android.text.TextUtils;

import com.amoad.AdConfig;

/**
 * Request Class of Ad.
 */
public final class AdRequest extends BaseRequest {

	/**
	 * 広告情報を取得するためのリクエストを作成します。
	 * @param ctx {@link Context}
	 * @param appName アプリ名
	 * @param sid サイトID
	 * @param uid UID
	 * @param uidType uidの種類
	 * @param optout optoutの場合はパーソナライズ広告をやめたい場合に使用.
	 * @param segments 広告のセグメント
	 * @param aid aid パラメータの値
	 * @param fq fq パラメータの値
	 */
	public AdRequest(Context ctx, String appName, String sid, String uid,
			String uidType, boolean optout, String segments, String aid, String fq) {
		addParam("sid", sid);
		addParam("uid", uid);
		addParam("id_type", uidType);
		// These keys are always sent, though build() drops any pair whose value is empty.
		addParam("app", "1");
		addParam("version", "3.0.5");
		addParam("appdomain", ctx.getPackageName());
		addParam("appname", appName);

		// Added only when non-empty.
		if (!TextUtils.isEmpty(aid)) addParam("aid", aid);
		if (!TextUtils.isEmpty(fq)) addParam("fq", fq);

		// Opt-out takes precedence: when set, segments are never sent, even if present.
		if (optout) {
			addParam("optout", "1");
		} else if (!TextUtils.isEmpty(segments)) {
			addParam("ac_segs", segments);
		}
	}

	/**
	 * 広告取得のリクエストURLを返す。
	 */
	@Override
	public final String url() {
		return AdConfig.AD_REQUEST_URL;
	}

}
