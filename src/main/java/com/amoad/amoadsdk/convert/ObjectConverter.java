/*
 * Dispatches an arbitrary object to the shared converter for its runtime type and throws
 * TypeMismatchException for any unlisted type. The checks run in this order: String, Integer,
 * Long, Byte, byte[], Boolean, Date, Float, Double, BigDecimal and Short. Only the three protected
 * hooks are overridden, so null handling and defaults still come from Converter's public methods.
 * The specific converters are reached through the static fields of Converters.
 */
package com.amoad.amoadsdk.convert;

import com.amoad.amoadsdk.error.TypeMismatchException;

import java.math.BigDecimal;
import java.util.Date;

public final class ObjectConverter extends Converter<Object> {

    @Override
    protected final Integer toInteger(Object value) {
        Integer i;
        if (value instanceof String) {
            // Example: "12.8" goes to StringConverter, is parsed as a double and gives 12, while
            // "abc" throws TypeMismatchException, which asInteger turns into its default.
            i = Converters.stringConverter.toInteger((String) value);
        } else if (value instanceof Integer) {
            i = Converters.integerConverter.toInteger((Integer) value);
        } else if (value instanceof Long) {
            i = Converters.longConverter.toInteger((Long) value);
        } else if (value instanceof Byte) {
            i = Converters.byteConverter.toInteger((Byte) value);
        } else if (value instanceof byte[]) {
            i = Converters.byteArrayConverter.toInteger((byte[]) value);
        } else if (value instanceof Boolean) {
            i = Converters.booleanConverter.toInteger((Boolean) value);
        } else if (value instanceof Date) {
            // DateConverter has no integer form, so a Date throws TypeMismatchException from the
            // base hook.
            i = Converters.dateConverter.toInteger((Date) value);
        } else if (value instanceof Float) {
            i = Converters.floatConverter.toInteger((Float) value);
        } else if (value instanceof Double) {
            i = Converters.doubleConverter.toInteger((Double) value);
        } else if (value instanceof BigDecimal) {
            i = Converters.bigDecimalConverter.toInteger((BigDecimal) value);
        } else if (value instanceof Short) {
            i = Converters.shortConverter.toInteger((Short) value);
        } else {
            // Types such as Character or BigInteger arrive here, because only the listed classes
            // are tested.
            throw new TypeMismatchException(Integer.class, value);
        }
        return i;
    }

    @Override
    protected final Boolean toBoolean(Object value) {
        Boolean b;
        if (value instanceof String) {
            // Boolean.valueOf accepts only "true", in any letter case; "1" or "yes" give FALSE
            // rather than a mismatch.
            b = Converters.stringConverter.toBoolean((String) value);
        } else if (value instanceof Integer) {
            b = Converters.integerConverter.toBoolean((Integer) value);
        } else if (value instanceof Long) {
            b = Converters.longConverter.toBoolean((Long) value);
        } else if (value instanceof Byte) {
            b = Converters.byteConverter.toBoolean((Byte) value);
        } else if (value instanceof byte[]) {
            b = Converters.byteArrayConverter.toBoolean((byte[]) value);
        } else if (value instanceof Boolean) {
            b = Converters.booleanConverter.toBoolean((Boolean) value);
        } else if (value instanceof Date) {
            // A Date throws from the base hook, so asBoolean returns its default for dates.
            b = Converters.dateConverter.toBoolean((Date) value);
        } else if (value instanceof Float) {
            b = Converters.floatConverter.toBoolean((Float) value);
        } else if (value instanceof Double) {
            b = Converters.doubleConverter.toBoolean((Double) value);
        } else if (value instanceof BigDecimal) {
            b = Converters.bigDecimalConverter.toBoolean((BigDecimal) value);
        } else if (value instanceof Short) {
            b = Converters.shortConverter.toBoolean((Short) value);
        } else {
            throw new TypeMismatchException(Boolean.class, value);
        }
        return b;
    }

    @Override
    protected final String toText(Object value) {
        String s;
        if (value instanceof String) {
            s = Converters.stringConverter.toText((String) value);
        } else if (value instanceof Integer) {
            s = Converters.integerConverter.toText((Integer) value);
        } else if (value instanceof Long) {
            s = Converters.longConverter.toText((Long) value);
        } else if (value instanceof Byte) {
            s = Converters.byteConverter.toText((Byte) value);
        } else if (value instanceof byte[]) {
            s = Converters.byteArrayConverter.toText((byte[]) value);
        } else if (value instanceof Boolean) {
            s = Converters.booleanConverter.toText((Boolean) value);
        } else if (value instanceof Date) {
            // Date.toString formats in the default time zone, so the text depends on the device
            // setting.
            s = Converters.dateConverter.toText((Date) value);
        } else if (value instanceof Float) {
            s = Converters.floatConverter.toText((Float) value);
        } else if (value instanceof Double) {
            s = Converters.doubleConverter.toText((Double) value);
        } else if (value instanceof BigDecimal) {
            s = Converters.bigDecimalConverter.toText((BigDecimal) value);
        } else if (value instanceof Short) {
            s = Converters.shortConverter.toText((Short) value);
        } else {
            throw new TypeMismatchException(String.class, value);
        }
        return s;
    }

}
