package app.elrario.safepoint.Services.LocationService.Model;

/**
 * Error codes handed to JavaScript in the error map; each value equals its constant name.
 */
public enum LocationError {
    INTERNAL_ERROR("INTERNAL_ERROR");

    private final String value;

    LocationError(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
