/*
 * Stateless static helpers for LocationRNModule. They read location providers, Play services
 * availability and power state from system services fetched on every call. They also start the
 * system settings screens and build the {code, message} map that error callbacks send. No checks
 * are cached, so each call reflects the device at that moment. Settings screens are started with
 * whatever context the caller passes.
 */
package app.elrario.safepoint.Services.LocationService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;

import app.elrario.safepoint.Services.LocationService.Model.GooglePlayServiceStatus;
import app.elrario.safepoint.Services.LocationService.Model.GooglePlayServicesResult;
import app.elrario.safepoint.Services.LocationService.Model.LocationError;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Device checks and settings screens behind LocationRNModule. Failures are thrown, and the module
 * reports them through onError.
 */
public class LocationUtils {
    /**
     * Passed to Play services' error dialog so the activity can tell its result apart from other
     * activity results.
     */
    private static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 9000;

    /**
     * Error payload for the JS callbacks: {code, message}. The message may be null.
     */
    public static WritableMap buildError(LocationError error, String message) {
        WritableMap map = Arguments.createMap();
        map.putString("code", error.getValue());
        map.putString("message", message);
        return map;
    }

    /**
     * Either provider is enough. The result is false only when both GPS and network providers are
     * off. LocationModuleTest turns GPS back on alone and expects true.
     */
    public static boolean isLocationServicesEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The resolvable flag is computed from the raw code rather than the mapped status. A code that
     * toStatus folds into SERVICE_INVALID still reports its own resolvability.
     */
    public static GooglePlayServicesResult getGooglePlayServicesStatus(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        return new GooglePlayServicesResult(toStatus(code), availability.isUserResolvableError(code));
    }

    /**
     * Shows Play services' own error dialog, which it does only for a user-resolvable status.
     * Returns whether it was shown.
     */
    public static boolean resolveGooglePlayServicesError(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        return availability.showErrorDialogFragment(activity, code, GOOGLE_PLAY_SERVICES_REQUEST_CODE);
    }

    public static boolean isPowerSavingTurnedOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Inverted, so true means the saver is off. This lets JavaScript treat true as the good
        // state, as it does for the other checks.
        return !powerManager.isPowerSaveMode();
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Asks about this app's own package name, not any other package.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openLocationSettings(Context context) {
        openSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static void openPowerSavingSettings(Context context) {
        openSettings(context, Settings.ACTION_BATTERY_SAVER_SETTINGS);
    }

    public static void openIgnoreBatteryOptimizationSettings(Context context) {
        openSettings(context, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the application context.
     */
    private static void openSettings(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the five listed codes keep a status of their own. Every other code falls to
     * SERVICE_INVALID, including ConnectionResult.SERVICE_INVALID itself.
     */
    private static GooglePlayServiceStatus toStatus(int code) {
        switch (code) {
            case ConnectionResult.SUCCESS:
                return GooglePlayServiceStatus.SUCCESS;
            case ConnectionResult.SERVICE_MISSING:
                return GooglePlayServiceStatus.SERVICE_MISSING;
            case ConnectionResult.SERVICE_UPDATING:
                return GooglePlayServiceStatus.SERVICE_UPDATING;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return GooglePlayServiceStatus.SERVICE_VERSION_UPDATE_REQUIRED;
            case ConnectionResult.SERVICE_DISABLED:
                return GooglePlayServiceStatus.SERVICE_DISABLED;
            default:
                return GooglePlayServiceStatus.SERVICE_INVALID;
        }
    }
}
