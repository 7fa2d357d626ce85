package com.brivono.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A client of a service: its request, how long a request may take (in ms) and the
 * status of its last request.
 */
class ServiceClient {
	static final String	  TAG	   = ServiceClient.class.getName();

	enum Status {
		IDLE, OK, FAILED, TIMED_OUT
	}

	volatile boolean	  cancelled;
	final long	          timeoutMs;
	final Callable<?>	  request;
	/**
	 * Volatile, so getStatus on any thread sees the value runRequest last wrote.
	 */
	private volatile Status	status	= Status.IDLE;

	ServiceClient(long timeoutMs, Callable<?> request) {
		this.timeoutMs = timeoutMs;
		this.request = request;
	}

	final Status getStatus() {
		return status;
	}

	/**
	 * Runs the client's request, waiting at most timeoutMs, and records its status.
	 */
	static void runRequest(ServiceClient client, long timeoutMs, Callable<?> request) throws InterruptedException {
		FutureTask<?> task = new FutureTask<>(request);
		// The request runs on its own thread, so the wait below can stop at the time limit.
		new Thread(task, TAG).start();
		// An interrupt while waiting propagates and leaves the status as it was.
		try {
			task.get(timeoutMs, TimeUnit.MILLISECONDS);
			client.status = Status.OK;
		} catch (ExecutionException e) {
			// The request's exception is dropped; FAILED keeps no cause.
			client.status = Status.FAILED;
		} catch (TimeoutException e) {
			// cancel(true) interrupts the request thread. A request that ignores interrupts keeps
			// running, but its result is never read.
			task.cancel(true);
			client.status = Status.TIMED_OUT;
		}
	}
}
