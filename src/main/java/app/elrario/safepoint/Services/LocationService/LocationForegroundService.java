/*
 * Foreground service that keeps sending the device location to the API for one task. Two fused
 * location requests, a 60-second periodic one and a 5-second one gated on 10 metres of movement,
 * push fixes into a shared subject. An Rx pipeline turns them into LocationModel objects, groups
 * them into batches and dispatches each batch with a battery and signal snapshot. onCreate builds
 * log tags from the stored task id, onStartCommand goes foreground and then starts the tracker and
 * the listener, and onDestroy stops both; location availability is only logged.
 */
package app.elrario.safepoint.Services.LocationService;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.elrario.safepoint.Services.BatteryService.Battery;
import app.elrario.safepoint.Services.BatteryService.BatteryService;
import app.elrario.safepoint.Services.LocationService.Model.LocationModel;
import app.elrario.safepoint.Services.NetworkService.NetworkService;
import app.elrario.safepoint.Services.NetworkService.Signal;
import app.elrario.safepoint.Util.API.Repository.APIRepository;
import app.elrario.safepoint.Util.API.Repository.IAPIRepository;
import app.elrario.safepoint.Util.API.Repository.ITokenRepository;
import app.elrario.safepoint.Util.API.Repository.TokenRepository;
import app.elrario.safepoint.Util.Logging.Logger;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.sentry.Sentry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The purpose of this foreground service is to monitor the user's location
 * and submit it to an API endpoint.
 */

public class LocationForegroundService extends Service {

    /**
     * Both onCreate and dispatchLocations read TASK_ID_KEY from this preferences file. Dispatch
     * rereads it for each batch, so a changed id reaches later posts but not the log tags built in
     * onCreate.
     */
    public static final String SHARED_PREFS_NAME = "LOCATION_SERVICE_DATA";
    public static final String TASK_ID_KEY = "LOCATION_SERVICE_TASK_ID";

    private final String logContext = "location";

    /**
     *  Tags for log prosiety...i.e. Search on metadata object feild to find task specific logs
     */
    private HashMap<String, Object> logTags;

    // Create an unique integer ID for the notification
    private int notificationId = 16;

    // Subject to publish the latest location to
    private final PublishSubject<Location[]> latestLocations = PublishSubject.create();

    // Subject to publish the current location availability to
    private final PublishSubject<LocationAvailability> latestLocationAvailability = PublishSubject.create();

    // Composite Disposable (RxJava Subscriptions)
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * One dispatcher serves every batch, since it keeps no per-call state.
     */
    private LocationDispatchService locationDispatchService = new LocationDispatchService();

    // Service Classes
    private FusedLocationProviderClient fusedLocationClient;

    // Used to configure/setup the background location listener behavior
    private LocationRequest locationRequestInterval;
    private LocationRequest locationRequestDisplacement;

    /**
     * Callbacks are kept in fields because removeLocationUpdates needs the very instances that
     * were registered.
     */
    private LocationCallback locationCallbackInterval;
    private LocationCallback locationCallbackDisplacement;

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        // Null when no task id has been stored, and the log tags then carry a null id.
        String taskId = sharedPreferences.getString(TASK_ID_KEY, null);


        // Built here so that the first log line in onStartCommand already has the task tag.
        this.logTags = new HashMap<>();

        Map<String, Object> task = new HashMap<>();
        task.put("id", taskId);
        this.logTags.put("task", task);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("LocationForegroundService starting...", logContext, logTags);

        Notification notification = LocationForegroundServiceNotificationBuilder.build(this);

        // From Android Q the foreground start names the location service type, while older
        // versions take no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        else {
            startForeground(notificationId, notification);
        }

        // onStartCommand runs on the main thread and the location callbacks are delivered on the
        // main looper, so no fix can reach the subjects before the listener below has subscribed.
        startLocationTracker();
        startLocationListener();

        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again, possibly with a null intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info("LocationForegroundService destroying...", logContext, logTags);
        // Disposing the composite is final, so this instance cannot subscribe again afterwards.
        stopLocationListener();
        stopLocationTracker();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startLocationTracker() {
        // On a repeated start the callbacks registered before are removed, as they are replaced.
        if (this.fusedLocationClient != null) {
            stopLocationTracker();
        }
        // The periodic request built next yields a fix about every 60 seconds, and its 60-second
        // minimum interval stops faster delivery. The movement request yields at most one fix per
        // 5 seconds, and only after 10 metres of movement, so walking at about 1.4 m/s gives
        // roughly one fix every 7 seconds.
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // This will drive the "idle" interval updates
        this.locationRequestInterval = new LocationRequest
                .Builder(60000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMinUpdateIntervalMillis(60000)
                .build();

        // This will drive the "displacement" interval updates
        this.locationRequestDisplacement = new LocationRequest
                .Builder(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMinUpdateIntervalMillis(5000)
                .setMinUpdateDistanceMeters(10)
                .build();

        // Setup the location request callbacks
        this.locationCallbackInterval = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the newest fix of the result is published, even if the result carries
                // several.
                Location lastLocation = locationResult.getLastLocation();

                // Wrapped in an array to fit the subject type, and the listener's flatMap unpacks
                // it again.
                latestLocations.onNext(new Location[] {lastLocation});
            }

            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

                // Availability is published only from the periodic callback, because the movement
                // callback does not report it.
                latestLocationAvailability.onNext(locationAvailability);
            }
        };
        this.locationCallbackDisplacement = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);

                Location lastLocation = locationResult.getLastLocation();

                latestLocations.onNext(new Location[] {lastLocation});
            }
        };

        // Get location permissions status
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Logger.info("Location service permission: Granted (Coarse)", logContext, logTags);
        } else {
            Logger.error("Location service permission: Denied (Coarse)", logContext, logTags);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Logger.info("Location service permission: Granted (Fine)", logContext, logTags);
        } else {
            Logger.error("Location service permission: Denied (Fine)", logContext, logTags);
        }

        // Background location permission exists only from Android Q, so older versions skip that
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Logger.info("Location service permission: Granted (Background)", logContext, logTags);
            } else {
                Logger.error("Location service permission: Denied (Background)", logContext, logTags);
            }
        }

        // The permission checks above only log. Registration is tried regardless, and a missing
        // permission surfaces as the SecurityException below.
        try {
            // Both requests deliver on the main looper, so the callbacks run on the main thread.
            this.fusedLocationClient.requestLocationUpdates(locationRequestInterval, locationCallbackInterval, Looper.getMainLooper());
            this.fusedLocationClient.requestLocationUpdates(locationRequestDisplacement, locationCallbackDisplacement, Looper.getMainLooper());

            Logger.info("Successfully started the location tracker", logContext, logTags);
        }
        catch (SecurityException e) {
            Logger.error("Failed to start the location tracker. Location services are not enabled. Error: " + e.getMessage(), logContext, logTags);
            // Leaves the foreground state and removes the notification, but does not stop the
            // service itself.
            stopForeground(true);
        }
    }

    /**
     * Removes both callbacks, while the request and callback fields keep their values until the
     * next start replaces them.
     */
    private void stopLocationTracker() {
        this.fusedLocationClient.removeLocationUpdates(locationCallbackInterval);
        this.fusedLocationClient.removeLocationUpdates(locationCallbackDisplacement);
    }

    private void startLocationListener() {
        // A repeated start keeps the subscriptions already made, and the locations they buffer.
        if (this.compositeDisposable.size() > 0) {
            return;
        }

        // Subscribe to and log the latest location at regular intervals
        Disposable locationSubscription = latestLocations
                .flatMap(locations -> {
                    // Logged once per published array, before the array is split into single
                    // locations.
                    Logger.info("Location received in the LocationForegroundService", logContext);
                    return Observable.fromArray(locations);
                })
                .map(location -> new LocationModel(
                        location.getLongitude(),
                        location.getLatitude(),
                        location.getAltitude(),
                        location.getAccuracy(),
                        location.getSpeed(),
                        location.getTime()
                ))
                .buffer(5, TimeUnit.SECONDS, 10)
                .subscribe(locations -> {
                    // The buffer above emits a list every 5 seconds, or as soon as 10 locations
                    // have collected, whichever comes first. Its timer runs on RxJava's
                    // computation scheduler, so dispatch can happen off the main thread. Timed
                    // lists can be empty, and those are dropped here so that no request is sent
                    // without locations.
                    if(!locations.isEmpty()) {
                        dispatchLocations(locations);
                    }
                }, error -> Logger.error("Latest location error: " + error.getMessage(), logContext));

        // Subscribe to and log the latest location availability
        Disposable locationAvailabilitySubscription = latestLocationAvailability
                .subscribe(locationAvailability -> {
                    if(locationAvailability.isLocationAvailable()) {
                        Logger.info("Location data is available to the application", logContext, logTags);
                    }
                    else {
                        Logger.error("Location data is not available to the application", logContext, logTags);
                    }
                }, error -> Logger.error("Latest location availability error: " + error.getMessage(), logContext, logTags));

        // Add location + location availability subscriptions to the composite disposable
        this.compositeDisposable.add(locationSubscription);
        // After this second add, size() is above zero, so a repeated start skips resubscribing.
        this.compositeDisposable.add(locationAvailabilitySubscription);
    }

    private void stopLocationListener() {
        this.compositeDisposable.dispose();
    }

    /**
     * Runs once per non-empty batch and rebuilds the repositories, task id and readers from
     * current state each time.
     */
    private void dispatchLocations(List<LocationModel> locations) {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        IAPIRepository apiRepository = new APIRepository(sharedPreferences);
        ITokenRepository tokenRepository = new TokenRepository(sharedPreferences);

        String taskId = sharedPreferences.getString(TASK_ID_KEY, null);

        Context context = getApplicationContext();
        BatteryService batteryService = new BatteryService(context);
        NetworkService networkService = new NetworkService(context);

        // A failed battery read is logged and reported to Sentry, and the batch is still sent with
        // a null battery.
        Battery battery = null;
        try {
            battery = new Battery(
                batteryService.getBatteryLevel(),
                batteryService.getIsCharging()
            );
        } catch (Exception e) {
            Logger.error("Failed to get the battery: " + e.getMessage(), logContext, logTags);
            Sentry.captureException(e);
        }

        // Signal failures are handled the same way, leaving signal null.
        Signal signal = null;
        try {
            signal = networkService.getSignal();
        } catch (Exception e) {
            Logger.error("Failed to get the network info: " + e.getMessage(), logContext, logTags);
            Sentry.captureException(e);
        }

        // Returns as soon as the request is queued, and its result only reaches the log.
        locationDispatchService.dispatchLocation(
            apiRepository,
            tokenRepository,
            taskId,
            locations,
            battery,
            signal
        );
    }
}
