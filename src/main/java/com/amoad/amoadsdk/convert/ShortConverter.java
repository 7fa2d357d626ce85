/*
 * Converts Short values to Integer by widening, to Boolean by a zero test and to decimal text,
 * with null handling left to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class ShortConverter extends Converter<Short> {

    @Override
    public final Boolean toBooleanOrDefault(Short value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Short value) {
        // Widening keeps every short value, so -32768 stays -32768.
        return value.intValue();
    }

    @Override
    public final Integer toIntegerOrDefault(Short value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Short value) {
        return shortToBoolean(value);
    }

    @Override
    protected final String toText(Short value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Short value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Short value) {
        return super.toTextOrNull(value);
    }

    protected static Boolean shortToBoolean(Short value) {
        // Any non-zero short is TRUE, negative ones included; only 0 gives FALSE.
        return value != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

}
