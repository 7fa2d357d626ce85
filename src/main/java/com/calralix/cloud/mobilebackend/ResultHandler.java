/*
 * Base for callbacks receiving a result together with any NCMBException.
 */
package com.calralix.cloud.mobilebackend;

abstract class ResultHandler<T> {
    abstract void handle(T result, NCMBException e);
}
