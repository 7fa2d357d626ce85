package com.calralix.cloud.mobilebackend;

import java.lang.ref.WeakReference;

/**
 * Callback that holds its owner only weakly and unregisters itself after the result.
 */
final class WeakResultCallback extends ResultCallback<NCMBObject> {

	private final WeakReference<ObjectHolder> owner;
	
	public WeakResultCallback(ObjectHolder object) {
		// A weak reference lets the owner be garbage-collected while a result is pending.
		owner = new WeakReference<ObjectHolder>(object);
	}

	@Override
	public final void onResult(NCMBObject result) {
		try {
			ObjectHolder holder = owner.get();
			// Once the owner has been collected, the result is dropped.
			if (holder != null) {
				ObjectHolder.handleResult(holder, (NCMBClient) result);
			}
		} finally {
			// The callback is removed in finally, so it unregisters even if handling throws.
			result.removeCallback(this);
		}
	}
}
