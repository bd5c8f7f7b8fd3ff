/*
 * Bundles a batch of location fixes with a battery reading and a signal reading. Gson serializes
 * the exposed fields under the keys locations, battery and signal.
 */
package app.elrario.safepoint.Services.LocationService.Model;

import app.elrario.safepoint.Services.BatteryService.Battery;
import app.elrario.safepoint.Services.NetworkService.Signal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationRequestModel {

    @Expose
    @SerializedName("locations")
    private List<LocationModel> locations;

    @Expose
    @SerializedName("battery")
    private Battery battery;

    @Expose
    @SerializedName("signal")
    private Signal signal;

    public LocationRequestModel(
            List<LocationModel> locs,
            Battery battery,
            Signal signal
    ){
        this.locations = locs;
        this.battery = battery;
        this.signal = signal;
    }

    /**
     * Counts the stored fixes and returns 0 instead of failing when the list was passed in as
     * null.
     */
    public int getLocationsSize() {
        if(this.locations != null){
            return this.locations.size();
        } else {
            return 0;
        }
    }

}
