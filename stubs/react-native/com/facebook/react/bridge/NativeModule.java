// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JavaScript looks the module up by. */
    String getName();
}
