/*
 * Registers the wheel picker with React Native by supplying one view manager, WheelPickerManager,
 * and no native modules. The component can therefore be used only as a view.
 */
package app.elrario.safepoint.Views.WheelPicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WheelPickerRNPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new WheelPickerManager(reactContext)
        );
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list is returned because this package provides no callable native modules.
        return Collections.emptyList();
    }
}
