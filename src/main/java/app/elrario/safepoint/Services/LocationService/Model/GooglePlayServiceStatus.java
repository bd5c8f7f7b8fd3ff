/*
 * Lists the Google Play services availability states. Each constant carries a string equal to its
 * own name, and getValue returns that string for use in other layers.
 */
package app.elrario.safepoint.Services.LocationService.Model;

public enum GooglePlayServiceStatus
{
    SUCCESS("SUCCESS"),
    SERVICE_MISSING("SERVICE_MISSING"),
    SERVICE_UPDATING("SERVICE_UPDATING"),
    SERVICE_VERSION_UPDATE_REQUIRED("SERVICE_VERSION_UPDATE_REQUIRED"),
    SERVICE_DISABLED("SERVICE_DISABLED"),
    SERVICE_INVALID("SERVICE_INVALID");

    private final String value;

    GooglePlayServiceStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;

    }
}
