/*
 * Lists location permission states from permanently denied to authorized all the time. getValue
 * returns each constant's own name as a string.
 */
package app.elrario.safepoint.Services.LocationService.Model;

public enum LocationPermission {
    PERMANENTLY_DENIED("PERMANENTLY_DENIED"),
    DENIED("DENIED"),
    AUTHORIZED_WHILE_USING("AUTHORIZED_WHILE_USING"),
    AUTHORIZED_ALL_THE_TIME("AUTHORIZED_ALL_THE_TIME");

    private final String value;

    LocationPermission(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;

    }
}
