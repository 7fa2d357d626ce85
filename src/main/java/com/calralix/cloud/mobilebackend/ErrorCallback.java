/*
 * Result handler that discards the result object and passes only the exception on to onError.
 */
package com.calralix.cloud.mobilebackend;

public abstract class ErrorCallback extends ResultHandler {
    @Override
    final void handle(Object result, NCMBException exception) {
        onError(exception);
    }
    public abstract void onError(NCMBException exception);
}
