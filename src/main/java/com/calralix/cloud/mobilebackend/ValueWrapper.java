/*
 * JsonValue holding one arbitrary value; copy returns the same instance, and getJson encodes the
 * value through Logger.encodeValue on each call.
 */
package com.calralix.cloud.mobilebackend;

final class ValueWrapper implements JsonValue {

    private Object  value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final JsonValue copy() {
        return this;
    }

    @Override
    public final Object getJson() {
        return Logger.encodeValue(value, true);
    }

}
