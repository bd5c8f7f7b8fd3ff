/*
 * Exposes the device's current network signal to React Native under the module name
 * NetworkRNModule. get builds a new NetworkService for each call and resolves the promise with the
 * signal converted to a map.
 */
package app.elrario.safepoint.Services.NetworkService;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NetworkRNModule extends ReactContextBaseJavaModule {

    public NetworkRNModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    /**
     * Gets signal information
     */
    public void get(Promise promise) {
        ReactApplicationContext reactContext = getReactApplicationContext();

        NetworkService service = new NetworkService(reactContext);

        // getSignal replaces a null result with an UNKNOWN signal, so this method always resolves
        // the promise and never rejects it.
        Signal signal = service.getSignal();

        promise.resolve(signal.toWritableMap());
    }

    @NonNull
    @Override
    public String getName() {
        return "NetworkRNModule";
    }
}
