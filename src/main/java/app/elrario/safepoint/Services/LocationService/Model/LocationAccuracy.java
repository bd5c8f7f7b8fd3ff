/*
 * Names the three location accuracy levels. getValue returns a string equal to the constant's own
 * name, for example PRECISE_ACCURACY.
 */
package app.elrario.safepoint.Services.LocationService.Model;

public enum LocationAccuracy {
    UNAVAILABLE("UNAVAILABLE"),
    APPROXIMATE_ACCURACY("APPROXIMATE_ACCURACY"),
    PRECISE_ACCURACY("PRECISE_ACCURACY");

    private final String value;

    LocationAccuracy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
