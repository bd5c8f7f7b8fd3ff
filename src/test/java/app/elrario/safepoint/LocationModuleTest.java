/*
 * Tests LocationRNModule through the bridge on a resumed MainActivity. The device's geocoder,
 * permissions, providers, power state and installed Play services package are staged with
 * Robolectric shadows. Each check receives success and error callbacks, and the Answer recorder
 * shows which one fired and with what. Clearing the current activity or using a context that
 * cannot start screens drives the error path. The tests expect that path to report an
 * INTERNAL_ERROR map instead of throwing.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;

import app.elrario.safepoint.Services.LocationService.LocationRNModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Installs the geocoder shadow for every test in this class, not only the reverse-geocode tests.
 */
@Config(shadows = LocationModuleTest.DeviceGeocoder.class)
public class LocationModuleTest extends BridgeTestBase {

    /** The device's geocoder: finds what the test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * These fields are static, so they keep their values between tests. Each geocoding test
         * sets both fields before calling.
         */
        static List<Address> found = Collections.emptyList();
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // A staged failure takes precedence over any staged addresses.
            if (failure != null) throw failure;
            return found;
        }
    }

    private Answer reverseGeocode() {
        Answer answer = new Answer();
        // The coordinates don't matter, because the shadow ignores them.
        module(LocationRNModule.class).reverseGeocode(48.85, 2.35, answer);
        return answer;
    }

    @Test
    public void reverseGeocodeResolvesAddressParts() {
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Paris");
        address.setCountryCode("FR");
        address.setThoroughfare("Rue de Rivoli");
        DeviceGeocoder.found = Collections.singletonList(address);
        DeviceGeocoder.failure = null;

        // The Map.of equality shows that only the parts set on the Address appear. The country
        // code comes out under countryISOCode.
        assertEquals(Map.of("locality", "Paris", "countryISOCode", "FR", "thoroughfare", "Rue de Rivoli"),
                reverseGeocode().map());
    }

    @Test
    public void reverseGeocodeRejectsNoAddressOrGeocoderError() {
        DeviceGeocoder.found = Collections.emptyList();
        DeviceGeocoder.failure = null;
        // An empty result is rejected as well, not resolved with an empty map.
        assertTrue(reverseGeocode().rejection != null);

        DeviceGeocoder.failure = new IOException("service not available");
        // The geocoder's IOException message reaches JavaScript unchanged.
        assertEquals("service not available", reverseGeocode().rejection.getMessage());
    }

    private Object check(LocationRNModule module) {
        Answer success = new Answer();
        // The error callback is ignored here. Only the success value is read.
        module.checkPermission(success, new Answer());
        return success.value;
    }

    @Test
    public void checkPermissionMapsGrantsAndRationale() {
        LocationRNModule module = module(LocationRNModule.class);
        // With no grant and no rationale to show, the module reports a permanent denial.
        assertEquals("PERMANENTLY_DENIED", check(module));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // A rationale for fine location turns the same ungranted state into a plain denial.
        assertEquals("DENIED", check(module));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse alone is enough for AUTHORIZED_ALL_THE_TIME.
        assertEquals("AUTHORIZED_ALL_THE_TIME", check(module));

        // Without a current activity, the check fails through the error callback with code
        // INTERNAL_ERROR.
        context.onHostResume(null);
        Answer error = new Answer();
        module.checkPermission(new Answer(), error);
        assertEquals("INTERNAL_ERROR", error.map().get("code"));
    }

    @Test
    public void requestedPermissionAnswersThroughCheckPermission() {
        Answer success = new Answer();
        module(LocationRNModule.class).requestWhileUsingPermission(success, new Answer());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are requested in one request, coarse first and then fine.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Nothing is answered until the permission result arrives.
        assertEquals(0, success.calls);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("AUTHORIZED_ALL_THE_TIME", success.value);
        // The answer is given once; the listener is dropped after it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        assertEquals(1, success.calls);
    }

    @Test
    public void checkAccuracyFollowsFineThenCoarse() {
        LocationRNModule module = module(LocationRNModule.class);
        Answer answer = new Answer();
        // A null error callback is passed because these checks only answer through onSuccess.
        module.checkAccuracy(answer, null);
        assertEquals("UNAVAILABLE", answer.value);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same Answer is reused, so each assertion sees the latest value, which overwrites the
        // previous one.
        module.checkAccuracy(answer, null);
        assertEquals("APPROXIMATE_ACCURACY", answer.value);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        module.checkAccuracy(answer, null);
        assertEquals("PRECISE_ACCURACY", answer.value);
    }

    private interface Check {
        /**
         * Has the same shape as the module's check methods, so method references to them fit here.
         */
        void run(LocationRNModule module, Callback onSuccess, Callback onError);
    }

    private Object answer(Check check) {
        Answer success = new Answer();
        Answer error = new Answer();
        check.run(module(LocationRNModule.class), success, error);
        // A success called exactly once wins. Otherwise the error callback's value is returned,
        // which for failures is the error map.
        return success.calls == 1 ? success.value : error.value;
    }

    @Test
    public void deviceChecksReadTheDevice() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Both providers off is the only state that reads as unavailable.
        assertEquals(false, answer(LocationRNModule::isLocationServicesAvailable));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS alone is enough.
        assertEquals(true, answer(LocationRNModule::isLocationServicesAvailable));

        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIsPowerSaveMode(true);
        assertEquals(false, answer(LocationRNModule::isPowerSavingTurnedOff));
        // Battery optimization is not ignored until the app's package is added to the shadow's
        // list.
        assertEquals(false, answer(LocationRNModule::isIgnoringBatteryOptimizations));
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(true, answer(LocationRNModule::isIgnoringBatteryOptimizations));
    }

    private void installPlayServices(boolean enabled) {
        PackageInfo info = new PackageInfo();
        // The Play services package name is what GoogleApiAvailability looks up in the package
        // manager. Installing it there controls the status the module reports.
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Map<String, Object> playServicesStatus() {
        return ((ReadableMap) answer(LocationRNModule::getGooglePlayServicesStatus)).toHashMap();
    }

    @Test
    public void playServicesStatusFollowsInstalledPackage() {
        // With no package installed the status is SERVICE_MISSING, which Play services treats as
        // resolvable by the user.
        assertEquals(Map.of("status", "SERVICE_MISSING", "isUserResolvableError", true),
                playServicesStatus());
        assertEquals(true, answer(LocationRNModule::resolveGooglePlayServicesError));
        // A resolvable status shows a dialog on the activity, and the module reports true.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        installPlayServices(false);
        assertEquals("SERVICE_DISABLED",
                playServicesStatus().get("status"));
        installPlayServices(true);
        assertEquals(Map.of("status", "SUCCESS", "isUserResolvableError", false),
                playServicesStatus());
        // SUCCESS has nothing to resolve, so no dialog is shown and the result is false.
        assertEquals(false, answer(LocationRNModule::resolveGooglePlayServicesError));

        context.onHostResume(null);
        // With no activity the status call fails, and the answer is the error map carrying code
        // INTERNAL_ERROR.
        assertEquals("INTERNAL_ERROR", playServicesStatus().get("code"));
    }

    @Test
    public void settingsScreensStartThenSucceedOrReportFailure() {
        Check[] openers = {LocationRNModule::openLocationSettings, LocationRNModule::openPowerSavingSettings,
                LocationRNModule::openIgnoreBatteryOptimizationSettings};
        String[] actions = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_BATTERY_SAVER_SETTINGS,
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS};
        for (int i = 0; i < openers.length; i++) {
            // Success is invoked with no value, so the recorded value is null.
            assertNull(answer(openers[i]));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            // The NEW_TASK flag must be set, because the screen is started from a non-activity
            // context.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            Answer success = new Answer();
            Answer error = new Answer();
            // The same opener runs on a module whose context throws on startActivity.
            openers[i].run(module(contextThatCannotStartActivities(), LocationRNModule.class), success, error);
            assertEquals(0, success.calls);
            // The thrown exception's message reaches JavaScript as the error message, and success
            // is never called.
            assertEquals(Map.of("code", "INTERNAL_ERROR", "message", "no screen for " + actions[i]), error.map());
        }
    }
}
