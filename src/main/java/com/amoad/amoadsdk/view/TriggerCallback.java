/*
 * Routes the trigger request result. A parsed response whose first field is 0 goes to
 * TriggerLayoutRunnable, and anything else, including a failed request, goes to
 * TriggerFallbackRunnable. Both are posted to the main thread because they change views.
 */
package com.amoad.amoadsdk.view;

import android.os.Handler;
import android.os.Looper;

import com.amoad.amoadsdk.connection.Callback;
import com.amoad.amoadsdk.triggerimg.TriggerImageUtils;

final class TriggerCallback implements Callback {
  final TriggerWebView owner;

  TriggerCallback(TriggerWebView owner) {
    this.owner = owner;
  }

  public final void onSuccess(final String content) {
    String[] data = TriggerImageUtils.parseResponse(owner.triggerKey, owner.activity, content);
    if (data == null || !"0".equals(data[0])) {
      new Handler(Looper.getMainLooper()).post(new TriggerFallbackRunnable(owner));
      return;
    }
    new Handler(Looper.getMainLooper()).post(new TriggerLayoutRunnable(owner, data));
  }

  public final void onFailure() {
    new Handler(Looper.getMainLooper()).post(new TriggerFallbackRunnable(owner));
  }
}
