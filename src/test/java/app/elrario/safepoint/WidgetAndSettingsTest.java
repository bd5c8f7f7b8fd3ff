/*
 * Tests WidgetRNModule and SettingsRNModule. setIsLoggedIn must store the flag in the WIDGET_DATA
 * preferences and broadcast an update to the AlertWidget provider with its bound widget ids. Each
 * settings opener must start its screen in a new task and call success once. A screen that
 * resolves nowhere still counts as success, and a start that fails gives the error callback a
 * message. ACTIONS and OPENERS are parallel arrays, and settingsScreensResolve makes each action
 * resolve to an activity.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import app.elrario.safepoint.Services.WidgetService.WidgetRNModule;
import app.elrario.safepoint.Util.Settings.SettingsRNModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class WidgetAndSettingsTest extends BridgeTestBase {

    @Test
    public void widgetStoresLoginFlagAndAsksWidgetsToUpdate() {
        // Registering the provider and binding widget id 5 gives the module exactly one id to
        // send.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "app.elrario.safepoint.AlertWidget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
        shadowOf(appWidgetManager).addInstalledProvider(info);
        shadowOf(appWidgetManager).bindAppWidgetId(5, info.provider);
        module(WidgetRNModule.class).setIsLoggedIn(true);

        // Mode 0 is MODE_PRIVATE, and the default of false makes this fail if nothing was stored.
        assertTrue(app.getSharedPreferences("WIDGET_DATA", 0).getBoolean("isLoggedIn", false));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts do not matter.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(info.provider, update.getComponent());
        assertArrayEquals(new int[] {5}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    /**
     * Lets the three module methods be called through one type inside a loop.
     */
    private interface Opener {
        void open(SettingsRNModule module, Callback onSuccess, Callback onError);
    }

    /**
     * ACTIONS[i] is the screen expected from OPENERS[i], so the two orders must match.
     */
    private static final String[] ACTIONS = {Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS};
    private static final Opener[] OPENERS = {SettingsRNModule::openLocationSettings,
            SettingsRNModule::openIgnoreBatteryOptimizationSettings, SettingsRNModule::openBluetoothSettings};

    /**
     * Robolectric's package manager resolves none of these actions until a ResolveInfo is added
     * for each one.
     */
    private void settingsScreensResolve() {
        for (String action : ACTIONS) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.settings";
            info.activityInfo.name = "Settings";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }
    }

    @Test
    public void settingsScreensStartThenSucceed() {
        settingsScreensResolve();
        for (int i = 0; i < ACTIONS.length; i++) {
            Answer success = new Answer();
            Answer error = new Answer();
            OPENERS[i].open(module(SettingsRNModule.class), success, error);

            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // start.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(ACTIONS[i], started.getAction());
            // Every started intent must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(1, success.calls);
            assertEquals(0, error.calls);
        }
    }

    @Test
    public void settingsScreenThatResolvesNowhereStillSucceeds() {
        Answer success = new Answer();
        // No ResolveInfo is added here, so the Bluetooth intent resolves nowhere.
        module(SettingsRNModule.class).openBluetoothSettings(success, new Answer());

        // Nothing is started, yet success is still called once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, success.calls);
    }

    @Test
    public void settingsScreenThatFailsToStartGivesMessage() {
        settingsScreensResolve();
        // Every module below is built on this context, and each opener is expected to report an
        // error instead of success.
        ReactApplicationContext failing = contextThatCannotStartActivities();
        for (Opener opener : OPENERS) {
            Answer success = new Answer();
            Answer error = new Answer();
            opener.open(module(failing, SettingsRNModule.class), success, error);

            assertEquals(0, success.calls);
            // The error callback receives a map whose message begins "no screen for ".
            Map<String, Object> message = error.map();
            assertTrue(message.get("message").toString().startsWith("no screen for "));
        }
    }
}
