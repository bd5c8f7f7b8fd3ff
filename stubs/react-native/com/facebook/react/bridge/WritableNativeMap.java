// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A map of plain Java values: null, Boolean, Number, String, Map and List. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values;

    public WritableNativeMap() {
        this(new HashMap<>());
    }

    WritableNativeMap(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public ReadableType getType(String name) {
        // An absent key gives Null here, where React Native's native map throws
        // NoSuchKeyException.
        Object value = values.get(name);
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof Map) return ReadableType.Map;
        if (value instanceof List) return ReadableType.Array;
        return ReadableType.Null;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
