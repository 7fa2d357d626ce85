/*
 * Widens Byte values to Integer, maps them to Boolean by comparing with zero, and gives text
 * through Byte.toString, leaving null handling to Converter.
 */
package com.amoad.amoadsdk.convert;

public final class ByteConverter extends Converter<Byte> {

    @Override
    public final Boolean toBooleanOrDefault(Byte value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Integer toInteger(Byte value) {
        return value.intValue();
    }

    @Override
    public final Integer toIntegerOrDefault(Byte value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final Boolean toBoolean(Byte value) {
        return byteToBoolean(value);
    }

    @Override
    protected final String toText(Byte value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Byte value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Byte value) {
        return super.toTextOrNull(value);
    }

    /**
     * Any non-zero byte is true, negative ones included: -1 gives TRUE and 0 gives FALSE.
     */
    protected static Boolean byteToBoolean(Byte value) {
        return value == 0 ? Boolean.FALSE : Boolean.TRUE;
    }

}
