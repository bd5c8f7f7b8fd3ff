/*
 * Holds one signal reading made of strength, level and type. Gson serializes it under the
 * annotated keys, and toWritableMap converts it for the React Native bridge. An unknown reading
 * has no strength or level.
 */
package app.elrario.safepoint.Services.NetworkService;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Signal {

    @Expose
    @SerializedName("strength")
    Integer strength;

    @Expose
    @SerializedName("level")
    Integer level;

    @Expose
    @SerializedName("type")
    SignalType type;

    Signal(Integer strength, Integer level, SignalType type) {
        this.strength = strength;
        this.level = level;
        this.type = type;
    }

    /**
     * Used when no reading exists, so both numbers stay null.
     */
    Signal(SignalType type) {
        this.strength = null;
        this.level = null;
        this.type = type;
    }

    public WritableMap toWritableMap() {
        WritableMap signal = new WritableNativeMap();

        // Null numbers are left out of the map rather than written as null.
        if(this.strength != null) {
            signal.putInt("strength", this.strength);
        }

        if(this.level != null) {
            signal.putInt("level", this.level);
        }

        // The type must not be null. Its string, such as 4G or WIFI, is written as it is.
        signal.putString("type", this.type.getSignal());
        return signal;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getStrength() {
        return strength;
    }

    public SignalType getType() {
        return type;
    }
}
