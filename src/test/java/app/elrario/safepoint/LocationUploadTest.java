/*
 * Runs location tracking end to end. The bridge call stores the session and starts the foreground
 * service. Simulated fixes then flow to a mock HTTP server as batched uploads. RxJava's
 * computation scheduler is swapped for a test clock, so timed uploads run only when the clock is
 * advanced. Retrofit's cached clients are reset so each test builds them for its own server. Later
 * tests call the dispatch service and HTTP interceptor directly with a stored session. These check
 * host rewriting and the single token refresh and retry after a 401.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import app.elrario.safepoint.Services.LocationService.LocationDispatchService;
import app.elrario.safepoint.Services.LocationService.LocationForegroundService;
import app.elrario.safepoint.Services.LocationService.LocationRNModule;
import app.elrario.safepoint.Services.LocationService.Model.LocationModel;
import app.elrario.safepoint.Util.API.APIClient;
import app.elrario.safepoint.Util.API.Interceptor.HostInterceptor;
import app.elrario.safepoint.Util.API.Repository.APIRepository;
import app.elrario.safepoint.Util.API.Repository.TokenRepository;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class LocationUploadTest extends BridgeTestBase {
    private final MockWebServer server = new MockWebServer();
    private final TestScheduler clock = new TestScheduler();
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server.start();
        // A new process: the cached Retrofit clients are built for this server and these preferences.
        clearStatic(APIClient.class, "authenticatedRetrofit");
        clearStatic(APIClient.class, "refreshRetrofit");
        // Every computation scheduler request now returns the test clock. Timers and intervals on
        // it run only on advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        prefs = app.getSharedPreferences(LocationForegroundService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() throws Exception {
        // Restores the real schedulers so later test classes are unaffected.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private String baseUrl() {
        return server.url("").toString().replaceAll("/$", "");
    }

    private ServiceController<LocationForegroundService> startBackgroundLocation() {
        module(LocationRNModule.class).startBackgroundLocation(
                baseUrl(), "access-1", "refresh-1", "task-7");
        // Runs any work the module posted to the main looper before looking for a started service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // A null result means no service was started, as happens without a location permission.
        if (started == null) return null;
        // Builds the service from the intent the module sent. It runs onCreate, then
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(LocationForegroundService.class, started).create().startCommand(0, 1);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The upload body must carry this fixed time as its timestamp.
        location.setTime(1700000000000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the fix to the registered listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundLocationUploadsBatchedFixes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, 0));
        server.enqueue(new MockResponse());
        ServiceController<LocationForegroundService> service = startBackgroundLocation();

        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, service.get().getForegroundServiceType());
        fix(48.85, 2.35);
        // Advancing the test clock 5 seconds lets the timed upload fire.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/v2/tasks/task-7/locations", request.getPath());
        assertEquals("Bearer access-1", request.getHeader("Authorization"));
        String body = request.getBody().readUtf8();
        // Coordinates go longitude first, so the fix at 48.85, 2.35 is sent as [2.35,48.85]. The
        // signal is UNKNOWN because no network was connected. The pattern accepts one or more
        // identical location entries.
        assertTrue(body, body.matches("\\{\"locations\":\\[(\\{\"coordinates\":\\[2\\.35,48\\.85\\],\"altitude\":0\\.0,"
                + "\"accuracy\":0\\.0,\"speed\":0\\.0,\"timestamp\":1700000000000\\},?)+\\],"
                + "\"battery\":\\{\"level\":50,\"isCharging\":false\\},\"signal\":\\{\"type\":\"UNKNOWN\"\\}\\}"));
    }

    @Test
    public void batchGoesOutAtTenFixesAndEmptyBuffersAreSkipped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        server.enqueue(new MockResponse());
        startBackgroundLocation();
        // Fifteen seconds with no fixes must send nothing, so an empty buffer is never uploaded.
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        assertEquals(0, server.getRequestCount());

        for (int i = 0; i < 10; i++) {
            fix(48.85 + i * 0.01, 2.35);
            // Only the main looper is idled here, and the test clock is never advanced. The upload
            // that follows is triggered by reaching ten fixes, not by the timer.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        }
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Counting the occurrences of "coordinates" gives the number of fixes in the batch. The
        // expected count is ten.
        assertEquals(10, request.getBody().readUtf8().split("coordinates").length - 1);
    }

    @Test
    public void withoutPermissionNothingStarts() {
        assertNull(startBackgroundLocation());
        // The task id is still stored even though the service never started.
        assertEquals("task-7", prefs.getString(LocationForegroundService.TASK_ID_KEY, null));
    }

    @Test
    public void stopEndsServiceAndItsUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<LocationForegroundService> service = startBackgroundLocation();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Starting the service registers two location listeners.
        assertEquals(2, shadowOf(locationManager).getLocationUpdateListeners().size());

        module(LocationRNModule.class).stopBackgroundLocation();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LocationForegroundService.class.getName(), stopped.getComponent().getClassName());
        // Destroying the service, as the system would after the stop request, must remove both
        // listeners.
        service.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void repeatedStartKeepsOneTrackerAndOneUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.enqueue(new MockResponse());
        // A second start command reaches the same running service. It must not add listeners or a
        // second upload.
        ServiceController<LocationForegroundService> service = startBackgroundLocation().startCommand(0, 2);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(2, shadowOf(locationManager).getLocationUpdateListeners().size());
        fix(48.85, 2.35);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // A single enqueued response is consumed, and no second upload arrives within a second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        service.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    private void dispatch() {
        new LocationDispatchService().dispatchLocation(new APIRepository(prefs), new TokenRepository(prefs), "task-7",
                Collections.singletonList(new LocationModel(2.35, 48.85, 0.0, 1f, 0f, 1L)), null, null);
    }

    private void storeSession() {
        new APIRepository(prefs).setBaseUrl(baseUrl());
        new TokenRepository(prefs).setAccessToken("access-1");
        new TokenRepository(prefs).setRefreshToken("refresh-1");
    }

    @Test
    public void hostInterceptorSendsRequestsToTheStoredHost() throws Exception {
        storeSession();
        server.enqueue(new MockResponse());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostInterceptor(new APIRepository(prefs))).build();
        // The reserved .invalid host never resolves. The request only reaches the mock server at
        // /ping if the interceptor swapped in the stored host.
        client.newCall(new Request.Builder().url("http://api.invalid:" + server.getPort() + "/ping").build()).execute().close();

        assertEquals("/ping", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void unauthorisedUploadRefreshesTokenAndRetriesOnce() throws Exception {
        storeSession();
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"accessToken\":\"access-2\"}}"));
        server.enqueue(new MockResponse());
        dispatch();

        assertEquals("Bearer access-1", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/v2/auth/refresh", refresh.getPath());
        // The refresh request posts the stored refresh token as JSON. The new access token is
        // taken from data.accessToken in the response.
        assertEquals("{\"refreshToken\":\"refresh-1\"}", refresh.getBody().readUtf8());
        assertEquals("Bearer access-2", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Authorization"));
        // The refreshed token is written back to the preferences, not just used for the retry.
        assertEquals("access-2", new TokenRepository(prefs).getAccessToken());
    }

    @Test
    public void refusedRefreshOrSecondUnauthorisedGivesUp() throws Exception {
        storeSession();
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(401));
        dispatch();
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        // A refused refresh ends the exchange after two requests, and the stored token is left
        // unchanged.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("access-1", new TokenRepository(prefs).getAccessToken());

        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"accessToken\":\"access-2\"}}"));
        server.enqueue(new MockResponse().setResponseCode(401));
        dispatch();
        for (int i = 0; i < 3; i++) server.takeRequest(5, TimeUnit.SECONDS);
        // A retry that is still unauthorised is not refreshed again. There are three requests
        // here, making five across both cases.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void tokenAnotherRequestRefreshedIsReusedWithoutRefreshing() throws Exception {
        storeSession();
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse());
        // Another request stores a refreshed token while this one waits for the authenticator.
        new LocationDispatchService().dispatchLocation(new APIRepository(prefs), new TokenRepository(prefs) {
            private int reads;

            @Override
            public String getAccessToken() {
                // The first two reads return access-1 and every later read returns access-3.
                return ++reads <= 2 ? "access-1" : "access-3";
            }
        }, "task-7", Collections.emptyList(), null, null);

        assertEquals("Bearer access-1", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Authorization"));
        RecordedRequest retry = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/v2/tasks/task-7/locations", retry.getPath());
        // The retry goes straight to the upload path with access-3, which shows no refresh request
        // was made in between.
        assertEquals("Bearer access-3", retry.getHeader("Authorization"));
    }
}
