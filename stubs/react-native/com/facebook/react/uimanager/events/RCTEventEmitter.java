// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** JavaScript's side of view events; the host supplies it through ReactContext.setJSModule. */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
