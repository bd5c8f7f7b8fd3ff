// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** What the host hands a module for a JavaScript object. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        return new WritableNativeMap(new HashMap<>(map));
    }

    /** What the host hands a module for a JavaScript array. */
    public static ReadableNativeArray makeNativeArray(List<?> list) {
        return new ReadableNativeArray(list);
    }
}
