/*
 * Runs at most one deliver-target check per stored date string: it compares today's formatted date
 * with the one kept in the wall_activity_info preferences, records today, then sends a GET
 * carrying the SDK version, the OS and the first advertising id. The response goes to
 * DeliverResponseHandler, which may start a follow-up post of installed apps.
 */
package com.amoad.amoadsdk.convert;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.amoad.amoadsdk.util.Clock;
import com.amoad.amoadsdk.util.PreferenceUtils;
import com.amoad.amoadsdk.connection.Callback;
import com.amoad.amoadsdk.connection.RequestDispatcher;

/**
 * 報酬付与用スケジューラ。
 */
final class DeliverCheckTask implements Runnable {
	private final Context context;

	DeliverCheckTask(Context context) {
		this.context = context;
	}

	/**
	 * 実行メソッド。
	 */
	@Override
	public final void run() {

		SharedPreferences pref = context.getSharedPreferences("wall_activity_info",
				Context.MODE_PRIVATE);

		// The comparison is on this locale-formatted string, so a locale change between runs makes
		// the strings differ and allows another check that day.
		String today = DateUtils.formatDateTime(context, Clock.now().getTime(),
				DateUtils.FORMAT_SHOW_DATE);
		String lastCheck = PreferenceUtils.getString(pref, "DeliverTarget_Last_Check_Date");
		// The date is stored before the request goes out, so a failed request is not retried until
		// the formatted date changes.
		boolean done = today.equals(lastCheck);
		if (done) {
			return;
		}

		// 本日のチェック日付を保存
		PreferenceUtils.putString(pref, "DeliverTarget_Last_Check_Date",
				DateUtils.formatDateTime(context, Clock.now().getTime(), DateUtils.FORMAT_SHOW_DATE));

		// ADIDを取得
		String[] AdIds = AdIdentifierProvider.fetchAdIdentifiers(context);

		// リクエストのパラメータを作成
		DeliverParams params = new DeliverParams(this, AdIds);

		// 報酬付与リクエスト送信
		String method = "GET";
		String url = Endpoints.getDeliverTargetUrl();
		float timeoutInterval = 0;
		Callback callback = new DeliverResponseHandler(context);

		// 配信リクエスト
		RequestDispatcher.execute(method, url, params, timeoutInterval, callback);
	}
}
