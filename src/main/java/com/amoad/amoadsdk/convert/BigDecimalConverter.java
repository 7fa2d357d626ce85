/*
 * Converts BigDecimal values to Integer, Boolean and String by truncating the fraction first. The
 * public overrides only delegate to Converter, which keeps null and mismatch handling in one
 * place.
 */
package com.amoad.amoadsdk.convert;

import java.math.BigDecimal;

public final class BigDecimalConverter extends Converter<BigDecimal> {

    @Override
    public final Boolean toBooleanOrDefault(BigDecimal value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(BigDecimal value) {
        return bigDecimalToInteger(value);
    }

    @Override
    public final Integer toIntegerOrDefault(BigDecimal value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(BigDecimal value) {
        return bigDecimalToBoolean(value);
    }

    @Override
    protected final String toText(BigDecimal value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(BigDecimal value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(BigDecimal value) {
        return super.toTextOrNull(value);
    }

    /**
     * Truncates through BigInteger and parses the text, so 3.9 gives 3 and -2.5 gives -2. A value
     * outside the int range makes Integer.valueOf throw NumberFormatException, which is not a
     * TypeMismatchException.
     */
    protected static Integer bigDecimalToInteger(BigDecimal value) {
        return Integer.valueOf(value.toBigInteger().toString());
    }

    /**
     * Only the integer part counts, so 0.5 gives false and 1.2 gives true.
     */
    protected static Boolean bigDecimalToBoolean(BigDecimal value) {
        return !value.toBigInteger().toString().equals("0");
    }

}
