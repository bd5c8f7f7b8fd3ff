/*
 * Base for the bridge tests. It rebuilds a fresh React context and a resumed MainActivity before
 * every test. Modules are found the way React Native finds them, by asking MainApplication's
 * packages. It also provides a context whose activity starts always fail. A reflective reset lets
 * cached static fields be rebuilt. The Answer recorder stands in for both promises and callbacks.
 */
package app.elrario.safepoint;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Joins the app as React Native does: modules from MainApplication's packages on a context of the
 * application, with MainActivity resumed as the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected MainApplication app;
    protected ReactApplicationContext context;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // The cast only works when the test manifest runs MainApplication as the application.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes the activity the current activity, which the location module needs for permission
        // and Play services calls. Tests pass null here to exercise the error path.
        context.onHostResume(activity);
    }

    protected <T> T module(Class<T> type) {
        return module(context, type);
    }

    protected <T> T module(ReactApplicationContext reactContext, Class<T> type) {
        // The packages are walked in getPackages order and the first module of the type wins. Each
        // call creates new module instances bound to reactContext.
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                if (type.isInstance(module)) return type.cast(module);
            }
        }
        // A module dropped from the packages fails the test here instead of returning null.
        throw new AssertionError(type.getSimpleName() + " is not registered");
    }

    /** A context on which starting any activity fails. */
    protected ReactApplicationContext contextThatCannotStartActivities() {
        return new ReactApplicationContext(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means code that switches to the application context
                // still reaches the throwing startActivity below.
                return this;
            }

            @Override
            public void startActivity(Intent intent) {
                // The message carries the intent action. LocationModuleTest expects it back in the
                // error map.
                throw new IllegalStateException("no screen for " + intent.getAction());
            }
        });
    }

    /** Stands for a new process, where a class's cached static is built anew. */
    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target only works for static fields. An instance field would make set throw.
        field.set(null, null);
    }

    /** Records what a promise or callback is handed. */
    protected static class Answer implements Promise, Callback {
        /**
         * Counted on every promise and callback entry, so tests can check that exactly one answer
         * arrived.
         */
        public int calls;
        public Object value;
        public Throwable rejection;

        @Override
        public void resolve(Object value) {
            calls++;
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            calls++;
            rejection = throwable;
        }

        @Override
        public void invoke(Object... args) {
            calls++;
            // Only the first argument is kept, and null is kept when the callback is invoked with
            // no arguments.
            value = args.length == 0 ? null : args[0];
        }

        public Map<String, Object> map() {
            // Throws ClassCastException when the recorded value is not a ReadableMap.
            return ((ReadableMap) value).toHashMap();
        }
    }
}
