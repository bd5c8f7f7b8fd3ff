/*
 * Holds the address fields of one reverse-geocoding result and converts them into a React Native
 * map. toWritableMap goes through Gson and org.json: it serializes the object to a JSON string,
 * parses that string back, and copies each key into the map. As a result, the map keys are the
 * Java field names, such as adminArea or countryISOCode.
 */
package app.elrario.safepoint.Services.LocationService.Model;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONObject;

public class ReverseGeocode {
    private String adminArea;
    private String country;
    private String countryISOCode;
    private String locality;
    private String name;
    private String postalCode;
    private String subAdminArea;
    private String subLocality;
    private String subThoroughfare;
    private String thoroughfare;

    public ReverseGeocode(
            String adminArea,
            String country,
            String countryISOCode,
            String locality,
            String name,
            String postalCode,
            String subAdminArea,
            String subLocality,
            String subThoroughfare,
            String thoroughfare
    ) {
        this.adminArea = adminArea;
        this.country = country;
        this.countryISOCode = countryISOCode;
        this.locality = locality;
        this.name = name;
        this.postalCode = postalCode;
        this.subAdminArea = subAdminArea;
        this.subLocality = subLocality;
        this.subThoroughfare = subThoroughfare;
        this.thoroughfare = thoroughfare;
    }

    public WritableMap toWritableMap() {
        Gson gson = new Gson();
        // Gson by default leaves out fields that are null, so a null field never shows up as a key
        // in the resulting map.
        String placemarkJson = gson.toJson(this);
        JSONObject placemarkJsonObject = null;
        Iterator<String> keys;

        try {
            placemarkJsonObject = new JSONObject(placemarkJson);
            keys = placemarkJsonObject.keys();
        } catch (Exception e) {
            return null;
        }

        WritableMap placemark = new WritableNativeMap();

        while (keys.hasNext()) {

            String key = keys.next();
            Object value;

            // A key whose value can't be read is skipped, and the loop continues with the
            // remaining keys.
            try {
                value = placemarkJsonObject.get(key);
            } catch (Exception e) {
                continue;
            }

            if(value == null){
                placemark.putNull(key);
            } else if(value instanceof String){
                placemark.putString(key, (String) value);
            }

        }

        return placemark;
    }

    public String getAdminArea() { return adminArea; }

    public String getCountry() {
        return country;
    }

    public String getCountryISOCode() { return countryISOCode; }

    public String getLocality() { return locality; }

    public String getName() { return name; }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getSubThoroughfare() { return subThoroughfare; }

    public String getThoroughfare() {
        return thoroughfare;
    }
}
