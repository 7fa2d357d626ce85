/*
 * Handles the daily check's response: it reads the url_scheme_package_list object, keeps the value
 * of each key that names an installed package, and, if any were kept, starts DeliverPostTask on a
 * new thread to report them. A failed request does nothing.
 */
package com.amoad.amoadsdk.convert;

import android.content.Context;

import com.amoad.amoadsdk.connection.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DeliverResponseHandler implements Callback {
	// コンテキストの取得
	Context context = null;

	public DeliverResponseHandler(Context context) {
		this.context = context;
	}

	/**
	 * リクエストに成功したときの処理
	 */
	@Override
	public final void onSuccess(final String responseStr) {
		final List<String> manuallyList = new ArrayList<String>();

		// If the response is not JSON or lacks the object, the list stays empty and nothing is
		// posted; an error partway through keeps the entries already added.
		try {
			// リスポンスをJSONに
			JSONObject json = new JSONObject(responseStr);

			// appidとmanually情報だけ取得
			JSONObject packageObj = json.getJSONObject("url_scheme_package_list");

			// マニュアルアプリを取得＆パッケージ名をチェック
			Iterator<String> keys = packageObj.keys();
			while (keys.hasNext()) {
				String packageStr = keys.next();
				boolean installed = PackageChecker.isPackageInstalled(context, packageStr);

				// インストール済みならリストに追加
				if (installed) {
					manuallyList.add(packageObj.getString(packageStr));
				}
			}
		} catch (JSONException e) {
			// JSONにパースできなかった場合はそれまでの結果で続行
		}

		// インストール済みのアプリがあればPost
		if (manuallyList.size() > 0) {
			// Started on its own thread: the post reads the advertising id, which the main thread may not.
			new Thread(new DeliverPostTask(this, manuallyList)).start();
		}
	}

	/**
	 * リクエストに失敗したときの処理
	 */
	@Override
	public final void onFailure() {
	}
}
