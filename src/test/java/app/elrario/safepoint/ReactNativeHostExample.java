/*
 * Drives the app's native side without JavaScript. Every native module from MainApplication's
 * packages is registered under its name, and MainActivity is set up and resumed on the shared
 * ReactApplicationContext. The calls file is then read line by line. A line is either a device
 * action (battery, grant, fix, wait) or a Module.method call. call resolves such a call by
 * reflection, converts its JSON arguments with convert, toMap and toList, and supplies Promise and
 * Callback objects that print what they receive. After every line the main looper is idled and
 * runServices creates, starts or destroys the services requested so far, so work that a line posts
 * runs before the next line is read.
 */
package app.elrario.safepoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's part for the start: takes MainApplication's packages, resumes MainActivity
 * as the current activity, and runs the calls file named by -Dcalls, printing what each promise,
 * callback and event hands back. Surefire runs it only by name (-Dtest=ReactNativeHostExample).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeHostExample {
    /**
     * Keyed by getName(), which is the word before the dot in a call line; a module whose name
     * repeats replaces the earlier one.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    /**
     * Keyed by service class name. An entry lives from the first start until a stop request
     * destroys it, so repeated starts reach the same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private MainApplication application;
    private MainActivity activity;
    /**
     * getLastRequestedPermission keeps returning a request after it has been answered, so grant
     * remembers it here and never delivers the same result twice.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, interleaved with the printed results.
        ShadowLog.stream = System.out;
        application = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(application);
        // Events that modules or view managers send through RCTEventEmitter are printed as
        // "event", the event name and the payload.
        context.setJSModule(RCTEventEmitter.class,
                (tag, name, event) -> System.out.println("event " + name + " " + event));
        // Modules are created before any activity exists. View managers are not used; only their
        // names are printed.
        for (ReactPackage reactPackage : application.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                System.out.println("view manager " + manager.getName());
            }
        }
        // setup() takes the activity through create, start and resume, and onHostResume then makes
        // it the context's current activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.onHostResume(activity);

        // The file path comes from -Dcalls; without it Paths.get receives null and throws
        // NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Words are split on runs of whitespace. The first word chooses the action, and any
            // first word not listed below is taken as a module call.
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "battery":
                    // battery LEVEL SCALE STATUS, e.g. "battery 40 100 2", reports 40 out of 100
                    // with status 2 (charging). Because the broadcast is sticky, a later
                    // registration for ACTION_BATTERY_CHANGED also receives it at once.
                    application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                            .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words[1]))
                            .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(words[2]))
                            .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(words[3])));
                    break;
                case "grant":
                    // grant takes full permission names, such as
                    // android.permission.ACCESS_FINE_LOCATION.
                    grant(Arrays.copyOfRange(words, 1, words.length));
                    break;
                case "fix":
                    // fix LAT LON, e.g. "fix 52.5 13.4", builds a GPS fix with 5 m accuracy,
                    // stamped with the current wall time and Robolectric's elapsed realtime.
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(words[1]));
                    location.setLongitude(Double.parseDouble(words[2]));
                    location.setAccuracy(5);
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
                    // Delivers the fix to location listeners registered with the shadowed
                    // LocationManager.
                    shadowOf(locationManager).simulateLocation(location);
                    break;
                case "wait":
                    // wait SECONDS accepts fractions: "wait 1.5" sets the end 1500 ms ahead, and
                    // the loop then runs about 30 steps of 50 ms looper time plus 50 ms of sleep.
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                    while (System.currentTimeMillis() < end) {
                        // Android's clock moves with real time, so fixes after a wait are not too fast.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                        Thread.sleep(50);
                    }
                    break;
                default:
                    call(line);
            }
            // Idling first runs what the line posted, which may ask for services. Anything those
            // services post in turn runs at the next line's idle.
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
        }
    }

    /** The user allows the permissions, and a pending request on MainActivity gets its result. */
    private void grant(String[] permissions) {
        // Granting comes first, so checkSelfPermission below reports these permissions as granted.
        shadowOf(application).grantPermissions(permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no request yet, or with the last request already answered, there is nothing to
        // reply to.
        if (request == null || request == answeredRequest) return;
        answeredRequest = request;
        // Each requested permission is answered with its current state, so one that has not been
        // granted so far comes back as PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The result goes straight to the activity, in the same form Android uses after the
        // permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Creates and starts, or destroys, the services that modules asked Android for. */
    private void runServices() throws Exception {
        Intent intent;
        // Started intents are drained first, in order. Each must name a component, and its class
        // is loaded by that name.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                // The first start builds the service with this intent and creates it.
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            // A repeated start calls onStartCommand again on the existing instance, with flags 0
            // and start id 1 every time.
            controller.startCommand(0, 1);
        }
        while ((intent = shadowOf(application).getNextStoppedService()) != null) {
            // A stop for a service that is not running here finds no controller and is ignored.
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
    }

    /** Module.method [json args], as JavaScript calls it. */
    private void call(String line) throws Exception {
        // "Module.method [1, \"x\"]" splits at the first space into the target and a JSON array of
        // arguments; with no space the arguments are an empty array.
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        String[] names = target.split("\\.");
        // An unknown module name gives null here, and getClass then throws NullPointerException. A
        // target without a dot fails at names[1].
        NativeModule module = modules.get(names[0]);
        // The first public method with that name and @ReactMethod is used, so overloads are not
        // told apart by their arguments.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(names[1]) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                // Parameter names come from reflection, so they read arg0, arg1 and so on unless
                // the code was compiled with -parameters.
                String label = target + " " + method.getParameters()[i].getName();
                // Promise and Callback parameters take no JSON argument, and every other parameter
                // takes the next one. A (ReadableMap, Promise) method therefore needs one
                // argument. Too few arguments make args.get throw, and extra ones are ignored.
                if (types[i] == Promise.class) {
                    values[i] = new Promise() {
                        public void resolve(Object value) { System.out.println(target + " resolved " + value); }
                        public void reject(Throwable error) { System.out.println(target + " rejected " + error); }
                    };
                } else if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println(label + " " + Arrays.toString(result));
                } else {
                    values[i] = convert(args.get(next++), types[i]);
                }
            }
            // The method runs on the test thread, which is Robolectric's main thread.
            method.invoke(module, values);
            return;
        }
        // Reached only when no method matched both the name and the annotation.
        throw new IllegalArgumentException("No @ReactMethod " + target);
    }

    private static Object convert(Object json, Class<?> type) throws Exception {
        // Numbers are narrowed through Number, so 2.9 becomes 2 for an int parameter.
        if (type == Double.class || type == double.class) return ((Number) json).doubleValue();
        if (type == int.class || type == Integer.class) return ((Number) json).intValue();
        // Objects and arrays go through toMap and toList and become React Native's native
        // containers.
        if (type == ReadableMap.class) return Arguments.makeNativeMap(toMap((JSONObject) json));
        if (type == ReadableArray.class) return Arguments.makeNativeArray(toList((JSONArray) json));
        // Strings, booleans and JSONObject.NULL pass through unchanged.
        return json;
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            // Nested objects become maps recursively and JSONObject.NULL becomes null; other
            // values, nested arrays included, are put in as parsed.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws Exception {
        List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            // Only object elements are converted; other elements are added as parsed.
            list.add(value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return list;
    }
}
