/*
 * Holds one battery reading, a charge level and a charging flag, set only by the constructor since
 * no setters exist. Gson writes the two fields under the keys level and isCharging, and
 * toWritableMap hands the same pair to React Native under matching keys.
 */
package app.elrario.safepoint.Services.BatteryService;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Battery {

    @Expose @SerializedName("level") private int level;

    @Expose @SerializedName("isCharging") private boolean isCharging;
    /**
     * Battery Model
     *
     */

    public Battery(int level, boolean isCharging) {
        this.level = level;
        this.isCharging = isCharging;
    }

    /**
     * Builds a new native map on each call, so every result sent over the bridge is its own map.
     */
    public WritableMap toWritableMap() {
        WritableMap writable = new WritableNativeMap();

        writable.putInt("level", level);
        writable.putBoolean("isCharging", isCharging);
        return writable;
    }

    @Override
    public String toString() {
        return "BatteryModel{" +
                "level='" + level + "'," +
                "isCharging='" + isCharging + "'," +
                "}";
    }

    public boolean getIsCharging() {
        return isCharging;
    }

    public int getLevel() {
        return level;
    }
}
