/*
 * Converts Boolean values to 1 or 0 and to "true" or "false", and returns the Boolean itself for
 * boolean requests. The public overrides defer to Converter for null handling.
 */
package com.amoad.amoadsdk.convert;

public final class BooleanConverter extends Converter<Boolean> {

    @Override
    public final Boolean toBooleanOrDefault(Boolean value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Boolean value) {
        return booleanToInteger(value);
    }

    @Override
    public final Integer toIntegerOrDefault(Boolean value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Boolean value) {
        return value;
    }

    @Override
    protected final String toText(Boolean value) {
        return booleanToText(value);
    }

    @Override
    public final Integer toIntegerStrict(Boolean value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Boolean value) {
        return super.toTextOrNull(value);
    }

    /**
     * Unboxes the value, so it relies on Converter having screened out null before this is
     * reached.
     */
    protected static Integer booleanToInteger(Boolean value) {
        return value ? 1 : 0;
    }

    protected static String booleanToText(Boolean value) {
        return value ? "true" : "false";
    }

}
