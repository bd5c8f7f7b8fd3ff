package app.elrario.safepoint.Services.WidgetService;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge module that stores the logged-in flag where home-screen widgets can read it, then asks
 * widgets to update.
 */
public class WidgetRNModule extends ReactContextBaseJavaModule {
    public static final String WIDGET_PREFS_NAME = "WIDGET_DATA";

    public WidgetRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setIsLoggedIn(Boolean isLoggedIn) {
        SharedPreferences.Editor editor = getReactApplicationContext()
            .getSharedPreferences(WIDGET_PREFS_NAME, 0)
            .edit();
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.apply();

        // The broadcast has no widget ids or extras, so receivers must read the flag back from
        // WIDGET_DATA.
        Intent updaterIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        getReactApplicationContext().sendBroadcast(updaterIntent);
    }

    @Override
    public String getName() {
        return "WidgetRNModule";
    }
}
