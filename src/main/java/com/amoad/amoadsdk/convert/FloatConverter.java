/*
 * Converts Float values to Integer by narrowing, to Boolean by a zero test and to text through
 * Float.toString, with null handling left to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class FloatConverter extends Converter<Float> {

    @Override
    public final Boolean toBooleanOrDefault(Float value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Float value) {
        // intValue truncates toward zero and saturates: 1.7f gives 1, -1.7f gives -1, NaN gives 0,
        // and huge values clamp to the int limits.
        return value.intValue();
    }

    @Override
    public final Integer toIntegerOrDefault(Float value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Float value) {
        return floatToBoolean(value);
    }

    @Override
    protected final String toText(Float value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Float value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Float value) {
        return super.toTextOrNull(value);
    }

    protected static Boolean floatToBoolean(Float value) {
        // NaN differs from 0.0f and so is TRUE, while -0.0f compares equal and is FALSE.
        return (value != 0.0f) ? Boolean.TRUE : Boolean.FALSE;
    }

}
