/*
 * Reads battery state on demand from the sticky ACTION_BATTERY_CHANGED broadcast. Registering a
 * null receiver returns the last broadcast intent without subscribing to later ones, and each
 * getter does its own lookup.
 */
package app.elrario.safepoint.Services.BatteryService;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryService {

    Context context;

    public BatteryService(Context context) {
        this.context = context;
    }

    public boolean getIsCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // A full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Level over scale gives a whole percentage, truncated: level 45 on scale 50 gives 90, and
        // level 2 on scale 3 gives 66.
        return (int)(level / (double)scale * 100);
    }
}
