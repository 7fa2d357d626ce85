/*
 * Holds one shared instance of each per-type converter and offers static helpers that accept any
 * Object. The helpers route through ObjectConverter, which picks the specific converter by runtime
 * type.
 */
package com.amoad.amoadsdk.convert;

/**
 * 簡単な型変換を行う
 */
abstract class Converters {

    /**
     * ObjectConverter reads these fields through this class, so every conversion reuses the same
     * instances.
     */
    protected static final ObjectConverter objectConverter = new ObjectConverter();
    protected static final IntegerConverter integerConverter = new IntegerConverter();
    protected static final ShortConverter shortConverter = new ShortConverter();
    protected static final LongConverter longConverter = new LongConverter();
    protected static final FloatConverter floatConverter = new FloatConverter();
    protected static final DoubleConverter doubleConverter = new DoubleConverter();
    protected static final ByteConverter byteConverter = new ByteConverter();
    protected static final BooleanConverter booleanConverter = new BooleanConverter();
    protected static final DateConverter dateConverter = new DateConverter();
    protected static final StringConverter stringConverter = new StringConverter();
    protected static final ByteArrayConverter byteArrayConverter = new ByteArrayConverter();
    protected static final BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

    /**
     * Returns defaultValue for null or an unconvertible type; for example asInteger("2.7", 0)
     * gives 2 and asInteger(new Object(), 5) gives 5.
     */
    public static Integer asInteger(Object value, Integer defaultValue) {
        return objectConverter.toIntegerOrDefault(value, false, defaultValue);
    }

    public static Boolean asBoolean(Object value, Boolean defaultValue) {
        return objectConverter.toBooleanOrDefault(value, false, defaultValue);
    }

    /**
     * Unlike the other two helpers, an unsupported type throws TypeMismatchException here; null
     * yields null.
     */
    public static String asText(Object value) {
        return objectConverter.toTextOrNull(value);
    }
}
