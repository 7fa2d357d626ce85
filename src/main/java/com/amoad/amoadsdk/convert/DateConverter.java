/*
 * Gives Date values only a text form, through Date.toString. Integer and boolean requests fall
 * through to Converter's hooks, which throw TypeMismatchException, so the OrDefault methods return
 * their default for any non-null Date.
 */
package com.amoad.amoadsdk.convert;

import java.util.Date;

public final class DateConverter extends Converter<Date> {

    @Override
    public final Boolean toBooleanOrDefault(Date value, boolean _default, Boolean defaultValue) {
        return super.toBooleanOrDefault(value, _default, defaultValue);
    }

    @Override
    public final Integer toIntegerOrDefault(Date value, boolean _default, Integer defaultValue) {
        return super.toIntegerOrDefault(value, _default, defaultValue);
    }

    @Override
    protected final String toText(Date value) {
        return value.toString();
    }

    @Override
    public final Integer toIntegerStrict(Date value) {
        return super.toIntegerStrict(value);
    }

    @Override
    public final String toTextOrNull(Date value) {
        return super.toTextOrNull(value);
    }

}
