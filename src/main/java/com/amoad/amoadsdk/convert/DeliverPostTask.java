/*
 * Posts the values of installed apps named by the check response, as a JSON array string under
 * appids, together with the SDK version, the OS and the first advertising id, to the same
 * deliver-target endpoint as the daily check. DeliverResponseHandler builds the list and starts
 * this task on a new thread; no callback is given, so the reply is not handled.
 */
package com.amoad.amoadsdk.convert;

import android.content.Context;

import com.amoad.amoadsdk.connection.Callback;
import com.amoad.amoadsdk.connection.RequestDispatcher;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

final class DeliverPostTask implements Runnable {
	final DeliverResponseHandler owner;
	private final List manuallyList;

	DeliverPostTask(DeliverResponseHandler owner, List manuallyList) {
		this.owner = owner;
		this.manuallyList = manuallyList;
	}

	@Override
	public final void run() {

		List<String> appList = manuallyList;
		Context context = owner.context;
		String method = "JSON-POST";
		String url = Endpoints.getDeliverTargetUrl();
		float timeoutInterval = 0;

		Callback callback = null;

		// manually情報をjson形式で一列に
		JSONArray array = new JSONArray();
		// Elements must be strings; the handler fills the list with values read through getString.
		for (String appidStr : appList) {
			array.put(appidStr);
		}

		// リクエストのパラメータを作成
		HashMap<String, String> params = new HashMap<String, String>();
		// ADIDを取得
		String[] AdIds = AdIdentifierProvider.fetchAdIdentifiers(context);
		params.put("sdk_ver", "2.5");
		params.put("iid", AdIds[0]);
		params.put("os", "android");
		params.put("appids", array.toString());

		// リクエスト送信
		RequestDispatcher.execute(method, url, params, timeoutInterval, callback);
	}
}
