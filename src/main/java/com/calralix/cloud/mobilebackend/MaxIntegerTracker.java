/*
 * Result handler keeping the largest Integer passed to updateMaximum; an equal value leaves the
 * stored one.
 */
package com.calralix.cloud.mobilebackend;

public abstract class MaxIntegerTracker extends ResultHandler<Integer> {
    Integer maximum;

    final void updateMaximum(Integer i) {
        if (i.intValue() > maximum.intValue()) {
            maximum = i;
        }
    }
}
