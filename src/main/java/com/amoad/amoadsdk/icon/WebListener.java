package com.amoad.amoadsdk.icon;

/** Listener handed to the ad web view's client. */
public interface WebListener {
}
