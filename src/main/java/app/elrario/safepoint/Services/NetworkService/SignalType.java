/*
 * Names the signal kinds from 2G to 5G, plus WIFI and UNKNOWN.
 */
package app.elrario.safepoint.Services.NetworkService;

import com.google.gson.annotations.SerializedName;

public enum SignalType {
    /**
     * Gson writes the annotated strings, so G2 is serialized as 2G. This matches what getSignal
     * returns for the bridge map.
     */
    @SerializedName("2G")
    G2("2G"),
    @SerializedName("3G")
    G3("3G"),
    @SerializedName("4G")
    G4("4G"),
    @SerializedName("5G")
    G5("5G"),
    @SerializedName("WIFI")
    WIFI("WIFI"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN");

    private final String name;

    SignalType(String name) {
        this.name = name;
    }

    public String getSignal() {
        return name;
    }
}
