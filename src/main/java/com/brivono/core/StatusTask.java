/*
 * Runs the target client's request with the owner's timeout unless the target is cancelled. It
 * then always counts down the latch.
 */
package com.brivono.core;

import java.util.concurrent.CountDownLatch;

final class StatusTask extends LatchTask {
	final ServiceClient owner;

	StatusTask(ServiceClient own, ServiceClient target, CountDownLatch latch) {
		super(target, latch);
		owner = own;
	}

	@Override
	public final void run() {
		if (!client.cancelled) {
			try {
				ServiceClient.runRequest(client, owner.timeoutMs, client.request);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers further up can see it.
				Thread.currentThread().interrupt();
			}
		}
		if (latch != null) {
			latch.countDown();
		}
	}
}
