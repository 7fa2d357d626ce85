/*
 * Converts Double values to Integer by narrowing, to Boolean by a zero test and to text through
 * Double.toString, with null handling left to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class DoubleConverter extends Converter<Double> {

    @Override
    public final Boolean toBooleanOrDefault(Double value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Double value) {
        // intValue truncates toward zero and saturates: 2.9 gives 2, -2.9 gives -2, NaN gives 0,
        // and values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return value.intValue();
    }

    @Override
    public final Integer toIntegerOrDefault(Double value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Double value) {
        return doubleToBoolean(value);
    }

    @Override
    protected final String toText(Double value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Double value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Double value) {
        return super.toTextOrNull(value);
    }

    /**
     * NaN is not equal to 0, so NaN maps to TRUE, while -0.0 equals 0 and maps to FALSE.
     */
    protected static Boolean doubleToBoolean(Double value) {
        return (value == 0) ? Boolean.FALSE : Boolean.TRUE;
    }

}
