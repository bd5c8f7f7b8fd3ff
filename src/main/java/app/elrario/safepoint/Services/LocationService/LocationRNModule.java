/*
 * Bridges location features to React Native JavaScript: it starts and stops the location
 * foreground service, reverse-geocodes coordinates, checks and requests location permission, and
 * checks or opens device settings through LocationUtils. Before starting the service,
 * startBackgroundLocation writes the task ID, API base URL and tokens into the shared preferences
 * file named by LocationForegroundService. Permission requests are kept in a map keyed by request
 * code. The activity's result callback takes the pending request out of that map and re-runs
 * checkPermission to report the outcome. Most methods report through a success or error callback,
 * and failures are sent to Sentry and logged.
 */
package app.elrario.safepoint.Services.LocationService;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.elrario.safepoint.Services.LocationService.Model.LocationAccuracy;
import app.elrario.safepoint.Services.LocationService.Model.LocationError;
import app.elrario.safepoint.Services.LocationService.Model.LocationPermission;
import app.elrario.safepoint.Services.LocationService.Model.PermissionRequest;
import app.elrario.safepoint.Util.API.Repository.APIRepository;
import app.elrario.safepoint.Util.API.Repository.TokenRepository;
import app.elrario.safepoint.Util.Logging.Logger;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.sentry.Sentry;

import java.util.HashMap;
import java.util.Map;

public class LocationRNModule extends ReactContextBaseJavaModule implements PermissionListener {
    /**
     * Tag passed to every Logger call in this module.
     */
    private final String logContext = "location";
    /**
     * Holds the subscriptions created by reverseGeocode.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Returned by getName; React Native exposes the module to JavaScript under this name.
     */
    private static final String NAME = "LocationRNModule";

    /**
     * Pending permission requests keyed by request code: requestWhileUsingPermission adds an entry
     * and onRequestPermissionsResult removes it.
     */
    private final HashMap<Integer, PermissionRequest> permissionRequests = new HashMap<>();

    public LocationRNModule(ReactApplicationContext applicationContext) {
        super(applicationContext);
    }

    /**
     * Writes the configuration first, then starts the service only if coarse or fine permission is
     * granted. If neither is granted it only logs errors, and JavaScript gets no result either
     * way.
     */
    @ReactMethod
    public void startBackgroundLocation(
            // API Stuff
            String baseURL,
            String accessToken,
            String refreshToken,

            // Current Task ID
            String taskID
    ) {
        // Every log line below carries this nested map, shaped as task → id → taskID, so entries
        // can be tied to the task.
        Map<String, Object> properties = new HashMap<>();
        Map<String, Object> task = new HashMap<>();
        task.put("id", taskID);
        properties.put("task", task);

        ReactApplicationContext reactContext = getReactApplicationContext();
        Intent locationServiceIntent = new Intent(reactContext, LocationForegroundService.class);
        SharedPreferences sharedPreferences = reactContext.getSharedPreferences(LocationForegroundService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // Save Task ID to SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LocationForegroundService.TASK_ID_KEY, taskID);
        // apply() writes to disk asynchronously, but the change is visible at once through this
        // SharedPreferences instance, which the repositories below also use.
        editor.apply();

        // Repository: For API
        APIRepository apiRepository = new APIRepository(sharedPreferences);
        // Both repositories are built on the same preferences file, so the URL and tokens end up
        // next to the task ID.
        apiRepository.setBaseUrl(baseURL);

        // Repository: For Token
        TokenRepository tokenRepository = new TokenRepository(sharedPreferences);
        tokenRepository.setAccessToken(accessToken);
        tokenRepository.setRefreshToken(refreshToken);

        Logger.info("Attempting to start the LocationForegroundService", logContext, properties);

        // Both permissions are read separately so that each one's state is logged.
        int coarsePermission = ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarsePermission == PackageManager.PERMISSION_GRANTED) {
            Logger.info("Location service permission: Granted (Coarse)", logContext, properties);
        } else {
            Logger.error("Location service permission: Denied (Coarse)", logContext, properties);
        }

        if (finePermission == PackageManager.PERMISSION_GRANTED) {
            Logger.info("Location service permission: Granted (Fine)", logContext, properties);
        } else {
            Logger.error("Location service permission: Denied (Fine)", logContext, properties);
        }

        // Either permission is enough. For example, coarse granted and fine denied still starts
        // the service after logging the fine denial.
        if (coarsePermission == PackageManager.PERMISSION_GRANTED || finePermission == PackageManager.PERMISSION_GRANTED) {
            // Check if Android Version is Android Oreo or greater
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, startForegroundService is used. The call is posted to
                // the main thread's looper, so it runs after this method returns. Below O, the
                // service starts inline.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    reactContext.startForegroundService(locationServiceIntent);
                });
            }
            // Otherwise, start the service normally...
            else {
                reactContext.startService(locationServiceIntent);
            }
        }

    }

    @ReactMethod
    public void stopBackgroundLocation() {
        // Stopping a service that is not running does nothing, so this can be called at any time.
        Logger.info("Attempting to stop the LocationForegroundService", logContext);

        Context reactContext = getReactApplicationContext();
        Intent locationServiceIntent = new Intent(reactContext, LocationForegroundService.class);
        reactContext.stopService(locationServiceIntent);
    }

    /**
     * Resolves the promise with the geocode converted to a WritableMap, or rejects it with the
     * error emitted by GeocodeService.
     */
    @ReactMethod
    public void reverseGeocode(
            Double latitude,
            Double longitude,
            Promise promise
    ) {
        ReactApplicationContext context = getReactApplicationContext();

        Disposable disposable = new GeocodeService(context).reverseGeocode(latitude, longitude)
            .subscribe((geocode) -> {
                Logger.info("Successfully retrieved geocode", logContext);
                promise.resolve(geocode.toWritableMap());
            }, (error) -> {
                Logger.info("Failed to retrieve geocode", logContext);
                promise.reject(error);
            });

        // The subscription is kept in the composite so it can be disposed together with the
        // others.
        compositeDisposable.add(disposable);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Reports a LocationPermission value through onSuccess. onError is used only when there is no
     * current activity, because the rationale check below needs one.
     */
    @ReactMethod
    public void checkPermission(Callback onSuccess, Callback onError) {
        ReactApplicationContext context = getReactApplicationContext();
        PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity activity = getCurrentActivity();
        if (activity == null) {
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, null));
            return;
        }

        // Check if any of the permissions are granted
        int coarsePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        // No permission
        if (coarsePermission == PackageManager.PERMISSION_DENIED && finePermission == PackageManager.PERMISSION_DENIED) {
            // First time request or permanently denied
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                onSuccess.invoke(LocationPermission.PERMANENTLY_DENIED.getValue());
            } else {
                onSuccess.invoke(LocationPermission.DENIED.getValue());
            }
        }
        // Permission granted
        else {
            // Any granted permission reports AUTHORIZED_ALL_THE_TIME, including coarse-only.
            onSuccess.invoke(LocationPermission.AUTHORIZED_ALL_THE_TIME.getValue());
        }
    }

    /**
     * Fine permission wins over coarse: fine granted reports PRECISE, only coarse granted reports
     * APPROXIMATE, and neither reports UNAVAILABLE. onError is never invoked.
     */
    @ReactMethod
    public void checkAccuracy(Callback onSuccess, Callback onError) {
        Context context = getReactApplicationContext();
        int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (finePermission == PackageManager.PERMISSION_GRANTED) {
            onSuccess.invoke(LocationAccuracy.PRECISE_ACCURACY.getValue());
        } else if (coarsePermission == PackageManager.PERMISSION_GRANTED) {
            onSuccess.invoke(LocationAccuracy.APPROXIMATE_ACCURACY.getValue());
        } else {
            onSuccess.invoke(LocationAccuracy.UNAVAILABLE.getValue());
        }
    }

    @ReactMethod
    public void requestWhileUsingPermission(Callback onSuccess, Callback onError) {
        // A null activity casts without error, so the null check below still catches it.
        PermissionAwareActivity activity = (PermissionAwareActivity) getCurrentActivity();
        if (activity == null) {
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, null));
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest(onSuccess, onError);
        // The request is stored before asking the system, so onRequestPermissionsResult can find
        // it by its code.
        permissionRequests.put(permissionRequest.getRequestCode(), permissionRequest);
        activity.requestPermissions(permissionRequest.getPermissionStrings(), permissionRequest.getRequestCode(), this);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequests.containsKey(requestCode)) {
            PermissionRequest permissionRequest = permissionRequests.get(requestCode);
            // Removing the entry before replying means each stored pair of callbacks answers at
            // most once, since React Native callbacks may be invoked only once.
            permissionRequests.remove(requestCode);
            checkPermission(permissionRequest.getSuccessCallback(), permissionRequest.getErrorCallback());
        }
        // Returning true tells React Native this listener can be removed.
        return true;
    }

    /**
     * Same pattern as the methods below: on an exception, it is sent to Sentry, the message is
     * logged, and onError receives an INTERNAL_ERROR built with that message.
     */
    @ReactMethod
    public void isLocationServicesAvailable(Callback onSuccess, Callback onError) {
        try {
            onSuccess.invoke(LocationUtils.isLocationServicesEnabled(getReactApplicationContext()));
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to check if Location Services are available.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void getGooglePlayServicesStatus(Callback onSuccess, Callback onError) {
        try {
            // Passes the current activity, which may be null, and returns the status converted to
            // a WritableMap.
            onSuccess.invoke(LocationUtils.getGooglePlayServicesStatus(getReactApplicationContext().getCurrentActivity()).toWritableMap());
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to check if Google Play Services are available.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void resolveGooglePlayServicesError(Callback onSuccess, Callback onError) {
        try {
            // onSuccess receives whatever LocationUtils returns for the resolution attempt.
            onSuccess.invoke(LocationUtils.resolveGooglePlayServicesError(getReactApplicationContext().getCurrentActivity()));
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to resolve Google Play Services error.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void isPowerSavingTurnedOff(Callback onSuccess, Callback onError) {
        try {
            // Passes LocationUtils' result straight through to onSuccess.
            onSuccess.invoke(LocationUtils.isPowerSavingTurnedOff(getReactApplicationContext()));
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to check if power saver mode is enabled error.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void isIgnoringBatteryOptimizations(Callback onSuccess, Callback onError) {
        try {
            // Passes LocationUtils' result straight through to onSuccess.
            onSuccess.invoke(LocationUtils.isIgnoringBatteryOptimizations(getReactApplicationContext()));
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to check if OS is ignoring battery optimizations error.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void openLocationSettings(Callback onSuccess, Callback onError) {
        try {
            LocationUtils.openLocationSettings(getReactApplicationContext());
            // onSuccess gets no arguments; it only signals that opening the settings did not
            // throw.
            onSuccess.invoke();
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to open location settings.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void openPowerSavingSettings(Callback onSuccess, Callback onError) {
        try {
            LocationUtils.openPowerSavingSettings(getReactApplicationContext());
            // Like openLocationSettings, success carries no value.
            onSuccess.invoke();
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to open power saving settings.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }

    @ReactMethod
    public void openIgnoreBatteryOptimizationSettings(Callback onSuccess, Callback onError) {
        try {
            LocationUtils.openIgnoreBatteryOptimizationSettings(getReactApplicationContext());
            // Like the other open methods, success carries no value.
            onSuccess.invoke();
        } catch (Exception e) {
            Sentry.captureException(e);
            Logger.error("Failed to open ignore battery optimisation settings.", logContext);
            Logger.error(e.getMessage(), logContext);
            onError.invoke(LocationUtils.buildError(LocationError.INTERNAL_ERROR, e.getMessage()));
        }
    }
}
