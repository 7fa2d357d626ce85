/*
 * Base for the per-type converters. Subclasses override the toInteger, toBoolean and toText hooks,
 * whose defaults throw TypeMismatchException, and the public methods here add null handling and
 * defaults. The OrDefault methods swallow mismatches and return the caller's default. toTextOrNull
 * passes null through but lets a mismatch escape.
 */
package com.amoad.amoadsdk.convert;

import com.amoad.amoadsdk.error.TypeMismatchException;

abstract class Converter<T> {

    // A null value yields null when _default is set, otherwise it is a type mismatch
    private Integer toIntegerChecked(T value, boolean _default) {
        Integer i;
        if (value == null) {
            if (_default) {
                i = null;
            } else {
                throw new TypeMismatchException(Integer.class, value);
            }
        } else {
            i = toInteger(value);
        }
        return i;
    }

    /**
     * DateConverter keeps this default, so any non-null Date is a mismatch for integers.
     */
    Integer toInteger(T value) {
        throw new TypeMismatchException(Integer.class, value);
    }

    Boolean toBoolean(T value) {
        throw new TypeMismatchException(Boolean.class, value);
    }

    String toText(T value) {
        throw new TypeMismatchException(String.class, value);
    }

    /**
     * Passes _default as true, so null input gives null rather than a mismatch; a non-null
     * mismatch still throws.
     */
    public Integer toIntegerStrict(T value) {
        return toIntegerChecked(value, true);
    }

    /**
     * Example: a null value with _default false throws inside, the exception is caught, and the
     * caller's defaultValue comes back unchanged.
     */
    public Integer toIntegerOrDefault(T value, boolean _default, Integer defaultValue) {
        try {
            defaultValue = toIntegerChecked(value, _default);
        } catch (TypeMismatchException e) {
            // ignore
        }

        return defaultValue;
    }

    public Boolean toBooleanOrDefault(T value, boolean _default, Boolean defaultValue) {
        Boolean b = defaultValue;

        // With _default false, a null value keeps defaultValue, the same outcome as a mismatch in
        // the branch below.
        if (value == null) {
            if (_default) {
                b = null;
            } else {
                try {
                    throw new TypeMismatchException(Boolean.class, value);
                } catch (TypeMismatchException ignore) {
                    // ignore
                }
            }
        } else {
            try {
                b = toBoolean(value);
            } catch (TypeMismatchException ignore) {
                // ignore
            }
        }

        return b;
    }

    public String toTextOrNull(T value) {
        return value == null ? null : toText(value);
    }
}
