/*
 * Pairs a Google Play services availability status with a flag that says whether the user can
 * resolve the error, and converts both into a React Native bridge map.
 */
package app.elrario.safepoint.Services.LocationService.Model;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class GooglePlayServicesResult {

    private final GooglePlayServiceStatus status;
    private final boolean isUserResolvableError;

    public GooglePlayServicesResult(GooglePlayServiceStatus status, boolean isUserResolvableError) {
        this.status = status;
        this.isUserResolvableError = isUserResolvableError;
    }

    /**
     * Builds a map with two keys: status holds the enum's string and isUserResolvableError holds a
     * boolean. The status must not be null.
     */
    public WritableMap toWritableMap() {

        WritableMap writableMap = new WritableNativeMap();

        writableMap.putString("status", status.getValue());
        writableMap.putBoolean("isUserResolvableError", this.isUserResolvableError);

        return writableMap;
    }
}
