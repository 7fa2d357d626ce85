package com.amoad;

/**
 * Listener of {@link AMoAdView}: c() when an ad was received and shown; a() when the request failed,
 * b() when the reply held no ad (both are failures to the caller). May be called on any thread.
 */
public interface n {
    void a();

    void b();

    void c();
}
