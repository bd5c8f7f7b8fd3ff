/*
 * Holds one location fix for Gson serialization under the key names given in the annotations. The
 * constructor packs the position into a two-element coordinates array, and toString gives a
 * one-line text form. The fields use wrapper types, so any of them may be null, and Gson by
 * default leaves null fields out.
 */
package app.elrario.safepoint.Services.LocationService.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationModel {

    @Expose
    @SerializedName("coordinates")
    private Double coordinates[];

    @Expose
    @SerializedName("altitude")
    private Double altitude;

    @Expose
    @SerializedName("accuracy")
    private Float accuracy;

    @Expose
    @SerializedName("speed")
    private Float speed;

    @Expose
    @SerializedName("timestamp")
    private Long timestamp;

    public LocationModel(
        Double longitude,
        Double latitude,
        Double altitude,
        Float accuracy,
        Float speed,
        Long timestamp
    ){
        // Longitude comes first and latitude second, so coordinates[0] is the longitude. Swapping
        // the constructor arguments would swap the serialized pair.
        this.coordinates = new Double[]{longitude,latitude};
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "LocationModel{" +
                "coordinates='" + coordinates + '\'' +
                ",altitude='" + altitude + '\'' +
                ",accuracy='" + accuracy + '\'' +
                ",speed='" + speed + '\'' +
                ",timestamp='" + timestamp + '\'' +
                "}";
    }
}
