/*
 * No-argument callback that EventSource.notifyListeners invokes on each listener.
 */
package jp.zalteren.android.b;

import java.util.EventListener;

public interface Listener<T> extends EventListener {
  void onEvent();
}
