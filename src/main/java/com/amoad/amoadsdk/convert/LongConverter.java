/*
 * Converts Long values to Integer by narrowing, to Boolean by a zero test and to decimal text,
 * with null handling left to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class LongConverter extends Converter<Long> {

    @Override
    public final Boolean toBooleanOrDefault(Long value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Long value) {
        // intValue keeps only the low 32 bits, so 4294967297L gives 1 and 2147483648L gives
        // -2147483648.
        return value.intValue();
    }

    @Override
    public final Integer toIntegerOrDefault(Long value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Long value) {
        return longToBoolean(value);
    }

    @Override
    protected final String toText(Long value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Long value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Long value) {
        return super.toTextOrNull(value);
    }

    protected static Boolean longToBoolean(Long value) {
        // The test uses the full long, so 4294967296L gives TRUE even though its int form is 0.
        return value != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

}
