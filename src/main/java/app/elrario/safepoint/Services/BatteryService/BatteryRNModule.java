/*
 * Native module registered with React Native as BatteryRNModule. Its get method reads the current
 * battery state through BatteryService and resolves the caller's promise with a map holding level
 * and isCharging.
 */
package app.elrario.safepoint.Services.BatteryService;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BatteryRNModule extends ReactContextBaseJavaModule{

    public BatteryRNModule(ReactApplicationContext reactContext) {
        // Pass in the context to the constructor
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // Tell react-native what this class should be called
        return "BatteryRNModule";
    }

    @ReactMethod
    public void get(Promise promise) {
        ReactApplicationContext ctx = this.getReactApplicationContext();
        BatteryService batteryService = new BatteryService(ctx);

        // Level and charging state come from two separate broadcast lookups, so they may describe
        // slightly different moments.
        Battery battery = new Battery(batteryService.getBatteryLevel(), batteryService.getIsCharging());
        promise.resolve(battery.toWritableMap());
    }
}
