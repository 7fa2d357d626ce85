/*
 * Passes Integer values through for integer requests, maps them to Boolean by a zero test and to
 * decimal text, leaving null checks to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class IntegerConverter extends Converter<Integer> {

    @Override
    public final Boolean toBooleanOrDefault(Integer value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Integer value) {
        return value;
    }

    @Override
    public final Integer toIntegerOrDefault(Integer value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Integer value) {
        return integerToBoolean(value);
    }

    @Override
    protected final String toText(Integer value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Integer value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Integer value) {
        return super.toTextOrNull(value);
    }

    /**
     * Unboxes the value, so only non-null values may arrive, as Converter ensures; -3 gives TRUE
     * and 0 gives FALSE.
     */
    protected static Boolean integerToBoolean(Integer value) {
        return value != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

}
