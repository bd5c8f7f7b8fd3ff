// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

/** An array of plain Java values, as JavaScript hands it in. */
public class ReadableNativeArray implements ReadableArray {
    private final List<?> values;

    ReadableNativeArray(List<?> values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableMap getMap(int index) {
        return new WritableNativeMap((Map<String, Object>) values.get(index));
    }
}
