/*
 * Exposes a React Native method that saves the logged-in flag in the WIDGET_DATA preferences and
 * then asks each home-screen widget provider of this app's package to redraw. The write is queued
 * with apply before any broadcast goes out.
 */
package app.elrario.safepoint.Services.WidgetService;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WidgetRNModule extends ReactContextBaseJavaModule {
    public static final String WIDGET_PREFS_NAME = "WIDGET_DATA";

    public WidgetRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setIsLoggedIn(Boolean isLoggedIn) {
        SharedPreferences.Editor editor = getReactApplicationContext()
            .getSharedPreferences(WIDGET_PREFS_NAME, Context.MODE_PRIVATE)
            .edit();
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.apply();

        // Each of this app's widget providers gets the update with its own widget ids. The flag is
        // not in the broadcast, so receivers read it back from WIDGET_DATA.
        Context context = getReactApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : appWidgetManager.getInstalledProviders()) {
            // getInstalledProviders lists widget providers from every installed app, so providers
            // from other packages are skipped.
            if (!info.provider.getPackageName().equals(context.getPackageName())) continue;
            Intent updaterIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
            updaterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(info.provider));
            context.sendBroadcast(updaterIntent);
        }
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript in NativeModules under this name.
        return "WidgetRNModule";
    }
}
