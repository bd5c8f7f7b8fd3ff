/*
 * Drives the battery and network bridge modules through the same lookup the app uses. The device
 * state is staged through Robolectric shadows first. Battery readings come from a sticky battery
 * broadcast. Network readings come from shadowed connectivity, Wi-Fi and telephony services. The
 * assertions pin how the modules turn raw values into the maps JavaScript receives. They cover
 * percentage truncation, which statuses count as charging, mobile generation names, the registered
 * cell's choice, and the bare {type: UNKNOWN} map when no reading is possible.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;

import app.elrario.safepoint.Services.BatteryService.BatteryRNModule;
import app.elrario.safepoint.Services.NetworkService.NetworkRNModule;

import org.junit.Test;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Map;

public class BatteryAndNetworkTest extends BridgeTestBase {

    private Map<String, Object> battery(int level, int scale, int status) {
        // Sent sticky, so a later read of the battery state sees these extras without a receiver
        // already being registered.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        Answer answer = new Answer();
        module(BatteryRNModule.class).get(answer);
        return answer.map();
    }

    @Test
    public void batteryResolvesTruncatedPercentAndCharging() {
        // 999 of 1000 is 99.9 percent, and the module reports 99. The level is truncated, not
        // rounded.
        Map<String, Object> battery = battery(999, 1000, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(99, battery.get("level"));
        assertEquals(true, battery.get("isCharging"));
    }

    @Test
    public void batteryCountsFullAsChargingAndNothingElse() {
        // FULL counts as charging. DISCHARGING and NOT_CHARGING do not.
        assertEquals(true, battery(180, 200, BatteryManager.BATTERY_STATUS_FULL).get("isCharging"));
        assertEquals(false, battery(180, 200, BatteryManager.BATTERY_STATUS_DISCHARGING).get("isCharging"));
        assertEquals(false, battery(180, 200, BatteryManager.BATTERY_STATUS_NOT_CHARGING).get("isCharging"));
        // 180 of 200 gives exactly 90.
        assertEquals(90, battery(180, 200, BatteryManager.BATTERY_STATUS_FULL).get("level"));
    }

    private void connect(int type) {
        // Marked both available and connected. The active network and the per-type entry are both
        // set so either kind of lookup finds it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(type, info);
    }

    private Map<String, Object> signal() {
        Answer answer = new Answer();
        module(NetworkRNModule.class).get(answer);
        return answer.map();
    }

    @Test
    public void wifiSignalResolvesRssiAndLevel() {
        connect(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Robolectric's calculateSignalLevel gives this share of the top level whatever the RSSI.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);

        Map<String, Object> signal = signal();
        assertEquals("WIFI", signal.get("type"));
        // The raw RSSI is passed through unchanged as strength.
        assertEquals(-55, signal.get("strength"));
        // The 2 comes from the fixed share set above, not from the -55 RSSI.
        assertEquals(2, signal.get("level"));
    }

    private CellInfo lte(boolean registered, int rsrp) {
        // The second argument is the RSRP that the module must report as strength. The other
        // signal values are the same in every cell built here.
        CellSignalStrengthLte strength = new CellSignalStrengthLte(-60, rsrp, -10, 100, Integer.MAX_VALUE, 0);
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellSignalStrength(strength).build();
    }

    private TelephonyManager mobile() {
        connect(ConnectivityManager.TYPE_MOBILE);
        // Fine location is required here. Without it the cells can't be read, as the last test
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void mobileSignalResolvesRegisteredCellOverNeighbours() {
        TelephonyManager telephony = mobile();
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CellInfo registered = lte(true, -100);
        // The neighbours at -80 and -85 are stronger than the registered cell. The test proves the
        // choice follows registration, not signal strength.
        shadowOf(telephony).setAllCellInfo(Arrays.asList(lte(false, -80), registered, lte(false, -85)));

        Map<String, Object> signal = signal();
        assertEquals("4G", signal.get("type"));
        assertEquals(-100, signal.get("strength"));
        // The level is compared with the registered cell's own computed level, so the test doesn't
        // depend on how Android buckets -100.
        assertEquals(registered.getCellSignalStrength().getLevel(), signal.get("level"));
    }

    @Test
    public void mobileTypeFollowsNetworkType() {
        TelephonyManager telephony = mobile();
        shadowOf(telephony).setAllCellInfo(Arrays.asList(lte(true, -100)));
        int[] types = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_IWLAN,
                TelephonyManager.NETWORK_TYPE_NR, TelephonyManager.NETWORK_TYPE_UNKNOWN};
        // Read by index against types. EDGE gives 2G, UMTS and HSPAP give 3G, IWLAN gives 4G, NR
        // gives 5G, and UNKNOWN stays UNKNOWN.
        String[] expected = {"2G", "3G", "3G", "4G", "5G", "UNKNOWN"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(telephony).setNetworkType(types[i]);
            assertEquals(expected[i], signal().get("type"));
        }
    }

    @Test
    public void noReadingGivesUnknownWithoutStrengthOrLevel() {
        // No fine location: the cells can't be read.
        connect(ConnectivityManager.TYPE_MOBILE);
        // Map.of equality means the result holds exactly one key. Strength and level are left out
        // entirely rather than sent as null or zero.
        assertEquals(Map.of("type", "UNKNOWN"), signal());
        // No registered cell.
        shadowOf(mobile()).setAllCellInfo(Arrays.asList(lte(false, -80)));
        assertEquals(Map.of("type", "UNKNOWN"), signal());
        // No connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Map<String, Object> signal = signal();
        assertEquals(Map.of("type", "UNKNOWN"), signal);
        assertFalse(signal.containsKey("strength"));
    }
}
