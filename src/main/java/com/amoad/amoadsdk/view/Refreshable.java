/*
 * Implemented by ad views; TriggerWebView re-shows its trigger image on refresh.
 */
package com.amoad.amoadsdk.view;

public interface Refreshable {
  void refresh();
}
