/*
 * Turns a latitude and longitude into a ReverseGeocode through the platform Geocoder, wrapped in
 * an RxJava Single. The lookup runs only when the Single is subscribed, on whatever thread the
 * subscriber chooses. It asks for one address and copies ten of its fields, and both I/O failures
 * and empty results end the Single with an error.
 */
package app.elrario.safepoint.Services.LocationService;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.elrario.safepoint.Services.LocationService.Model.ReverseGeocode;

import io.reactivex.Single;

import java.io.IOException;
import java.util.List;

public class GeocodeService {

    Context context;
    /**
     * Package-private, so only classes in this package can create it.
     */
    GeocodeService(Context context) {
        this.context = context;
    }

    public Single<ReverseGeocode> reverseGeocode(Double lat, Double lng) {
        return Single.create(emitter -> {
            Geocoder geocoder = new Geocoder(context);

            List<Address> addresses;

            try {
                addresses = geocoder.getFromLocation(
                        lat, lng,
                        // Get just a single address.
                        1);
            } catch (IOException e) {
                emitter.onError(e);
                return;
            }

            // No match yields a plain Exception with no message, so subscribers cannot tell it
            // from other errors by its text.
            if(addresses.isEmpty()) {
                emitter.onError(new Exception());
                return;
            }

            Address address = addresses.get(0);

            ReverseGeocode reverseGeocode = new ReverseGeocode(
                    address.getAdminArea(),
                    address.getCountryName(),
                    address.getCountryCode(),
                    address.getLocality(),
                    address.getFeatureName(),
                    address.getPostalCode(),
                    address.getSubAdminArea(),
                    address.getSubLocality(),
                    address.getSubThoroughfare(),
                    address.getThoroughfare()
            );

            emitter.onSuccess(reverseGeocode);
        });
    }



}
