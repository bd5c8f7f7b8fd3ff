/*
 * Bridge module that lets JavaScript open the system location, battery optimisation and Bluetooth
 * settings screens. Each method follows the same pattern: build an intent for the screen, start it
 * only if some activity can handle it, then call onSuccess. Any exception is sent to Sentry,
 * logged twice through Logger under the "settings" context, and passed to onError as a map with a
 * message field.
 */
package app.elrario.safepoint.Util.Settings;

import android.content.Intent;
import android.provider.Settings;

import app.elrario.safepoint.Util.Logging.Logger;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.sentry.Sentry;

public class SettingsRNModule extends ReactContextBaseJavaModule {

    /**
     * Context tag attached to every Logger call this module makes.
     */
    private final String logContext;

    public SettingsRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.logContext = "settings";
    }

    @Override
    public String getName() {
        return "SettingsRNModule";
    }

    @ReactMethod
    public void openLocationSettings(
            Callback onSuccess,
            Callback onError
    ) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            // Open the location settings
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The application context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no matching activity, startActivity would throw. Instead the screen is skipped
            // and onSuccess still runs, so success means no exception occurred, not that a screen
            // opened.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            onSuccess.invoke();
        } catch (Exception error) {
            // The exception object goes to Sentry, while its message goes to Datadog as a separate
            // error log.
            Sentry.captureException(error);
            Logger.error("Failed to check if Google Play Services are available.", this.logContext);
            Logger.error(error.getMessage(), this.logContext);
            onError.invoke(buildError(error.getMessage()));
        }
    }

    @ReactMethod
    public void openIgnoreBatteryOptimizationSettings(
            Callback onSuccess,
            Callback onError
    ) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            // addFlags keeps any existing flags, whereas setFlags replaces them. A freshly built
            // intent has no flags, so both give the same result here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Start the activity only if a suitable activity is found
                context.startActivity(intent);
            }

            // Also reached when no activity handles the battery optimisation screen.
            onSuccess.invoke();
        } catch (Exception error) {
            Sentry.captureException(error);
            Logger.error("Failed to open ignore battery optimisation settings.", this.logContext);
            Logger.error(error.getMessage(), this.logContext);
            onError.invoke(buildError(error.getMessage()));
        }
    }

    @ReactMethod
    public void openBluetoothSettings(
            Callback onSuccess,
            Callback onError
    ) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            // Open the bluetooth settings
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // Uses the same new-task flag and resolve guard as the other two methods.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            onSuccess.invoke();
        } catch (Exception error) {
            Sentry.captureException(error);
            Logger.error("Failed to open bluetooth settings.", this.logContext);
            Logger.error(error.getMessage(), this.logContext);
            onError.invoke(buildError(error.getMessage()));
        }
    }

    /**
     * Wraps a message in the map shape that all three onError callbacks receive, so JavaScript
     * reads it as error.message.
     */
    private WritableMap buildError(String message) {
        WritableMap map =Arguments.createMap();
        map.putString("message", message);
        return map;

    }
}
