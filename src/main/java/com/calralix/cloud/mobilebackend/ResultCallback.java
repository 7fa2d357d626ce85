package com.calralix.cloud.mobilebackend;

/** Receives the result of a request. */
abstract class ResultCallback<T> {
    /**
     * T is the type of result the request produces.
     */
    public abstract void onResult(T result);
}
