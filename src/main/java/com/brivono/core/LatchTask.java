package com.brivono.core;

import java.util.concurrent.CountDownLatch;

/**
 * Work on a client that counts a latch down when it is done.
 */
abstract class LatchTask implements Runnable {
	final ServiceClient	 client;
	/**
	 * Subclasses count this latch down once their work is done.
	 */
	final CountDownLatch	latch;

	LatchTask(ServiceClient client, CountDownLatch latch) {
		this.client = client;
		this.latch = latch;
	}
}
