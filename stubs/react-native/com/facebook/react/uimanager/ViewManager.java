// Stand-in for React Native's Java bridge (the host), which needs native libraries that cannot load here.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Creates one kind of native view; props reach it through its @ReactProp setters. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Event name to {registrationName: JS prop}; null when the view sends no direct events. */
    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
