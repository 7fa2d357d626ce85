package com.amoad.amoadsdk.icon;

import android.os.Handler;

import com.amoad.amoadsdk.convert.AdIdentifierProvider;

final class DeviceInfoLoader implements Runnable {
  final IconView owner;
  private final Handler handler;

  DeviceInfoLoader(IconView owner, Handler handler) {
    this.owner = owner;
    this.handler = handler;
  }

  /**
   * Runs on a worker thread: both uuid and iid get data[0], and optout gets data[1]. Adding the
   * web view is then posted back to the handler's thread.
   */
  public final void run() {
    String[] data = AdIdentifierProvider.fetchAdIdentifiers(owner.getContext());
    owner.params.put("uuid", data[0]);
    owner.params.put("iid", data[0]);
    owner.params.put("optout", data[1]);
    handler.post(new AddWebViewRunnable(this));
  }
}
