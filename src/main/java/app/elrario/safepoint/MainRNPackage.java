/*
 * Builds the six bridge modules JavaScript calls for battery, network, location, widget, logging
 * and settings, each on the React context it is given, and adds no views.
 */
package app.elrario.safepoint;

import app.elrario.safepoint.Services.BatteryService.BatteryRNModule;
import app.elrario.safepoint.Services.LocationService.LocationRNModule;
import app.elrario.safepoint.Services.NetworkService.NetworkRNModule;
import app.elrario.safepoint.Services.WidgetService.WidgetRNModule;
import app.elrario.safepoint.Util.Logging.LoggingRNModule;
import app.elrario.safepoint.Util.Settings.SettingsRNModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's bridge modules. The wheel picker view has its own package.
 */
public class MainRNPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances on the given context. BridgeTestBase relies on
        // this to get modules bound to a context of its own.
        return Arrays.<NativeModule>asList(
                new BatteryRNModule(reactContext),
                new NetworkRNModule(reactContext),
                new LocationRNModule(reactContext),
                new WidgetRNModule(reactContext),
                new LoggingRNModule(reactContext),
                new SettingsRNModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list means this package adds modules only.
        return Collections.emptyList();
    }
}
