/*
 * Turns an API map response into a Handler.Callback message. When "ret" parses to zero, "ranking"
 * goes into arg1 and "count" into arg2. Other responses and request errors call nothing. The
 * callback must be set before a successful response arrives.
 */
package jp.co.ixvomex.ranking;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

final class RankingResponseListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
	Handler.Callback callback;

	RankingResponseListener() {
	}

	@Override
	public final void onResponse(int st, HashMap<String, String> res) {
		boolean success = false;
		String ret = res.get("ret");
		if (ret != null && Integer.valueOf(ret) == 0) {
			success = true;
		}
		if (success) {
			Message message = new Message();
			message.arg1 = Integer.valueOf(res.get("ranking"));
			message.arg2 = Integer.valueOf(res.get("count"));
			this.callback.handleMessage(message);
		}
	}

	@Override
	public final void onError(int errorId, int status) {
	}
}
