package com.amoad.amoadsdk.convert;

import java.nio.charset.StandardCharsets;

/**
 * byte[] is read as UTF-8 text, then converted as that text is.
 */
final class ByteArrayConverter extends Converter<byte[]> {

    @Override
    protected final Integer toInteger(byte[] value) {
        return StringConverter.parseInteger(toText(value));
    }

    @Override
    protected final Boolean toBoolean(byte[] value) {
        // Only "true", in any case, gives TRUE. Everything else gives FALSE.
        return Boolean.valueOf(toText(value));
    }

    @Override
    protected final String toText(byte[] value) {
        // Invalid UTF-8 bytes become replacement characters rather than failing.
        return new String(value, StandardCharsets.UTF_8);
    }
}
