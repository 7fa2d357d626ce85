/*
 * Parses strings into integers by way of a double, reads them as booleans through Boolean.valueOf,
 * and returns them unchanged as text. A parse failure becomes a TypeMismatchException that carries
 * the original error.
 */
package com.amoad.amoadsdk.convert;

import com.amoad.amoadsdk.error.TypeMismatchException;

public final class StringConverter extends Converter<String> {

    @Override
    public final Boolean toBooleanOrDefault(String value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(String value) {
        return parseInteger(value);
    }

    @Override
    public final Integer toIntegerOrDefault(String value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    /**
     * Examples: "7" gives 7, "3.99" gives 3, " 5 " gives 5 because surrounding whitespace is
     * trimmed, and "1e3" gives 1000; "" or "x" throw.
     */
    protected static Integer parseInteger(String value) {
        Integer i;
        try {
            // parsed as a double so that decimal text such as "1.0" is accepted too
            i = (new Double(value)).intValue();
        } catch (Exception e) {
            throw new TypeMismatchException(e, Integer.class, value);
        }
        return i;
    }

    @Override
    protected final Boolean toBoolean(String value) {
        // Matches "true" without regard to letter case; any other text, "1" included, gives FALSE
        // rather than a mismatch.
        return Boolean.valueOf(value);
    }

    @Override
    protected final String toText(String value) {
        return value;
    }

    @Override
    public final Integer toIntegerStrict(String value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(String value) {
        return super.toTextOrNull(value);
    }

}
