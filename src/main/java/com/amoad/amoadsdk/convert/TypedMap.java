/*
 * A HashMap whose getters convert stored values on read through Converters, and whose with method
 * stores values unconverted and returns the map for chaining.
 */
package com.amoad.amoadsdk.convert;

import java.util.HashMap;

public class TypedMap<K, V> extends HashMap<K, V> {
    public <T> TypedMap<K, V> with(K k, T v) {
        // 型変換は行わない
        put(k, (V) v);
        return this;
    }

    public final String getText(K k) {
        return Converters.asText(this.get(k));
    }

    public final Integer getInteger(K k, Integer defaultValue) {
        // Null, a missing key or an unconvertible value all yield defaultValue.
        return Converters.asInteger(this.get(k), defaultValue);
    }

    public final Boolean getBoolean(K k, Boolean defaultValue) {
        return Converters.asBoolean(this.get(k), defaultValue);
    }
}
