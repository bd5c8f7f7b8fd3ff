/*
 * Tracks one pending location permission request. It keeps the success and error callbacks to
 * invoke later and a request code that matches the answer back to this request.
 */
package app.elrario.safepoint.Services.LocationService.Model;

import android.Manifest;

import com.facebook.react.bridge.Callback;

import java.util.ArrayList;

public class PermissionRequest {

    private final Callback success;
    private final Callback error;
    private final Integer requestCode;
    /**
     * This counter is shared by all instances. Each constructor call takes the current value and
     * then increments it, so requests get the codes 0, 1, 2 and so on.
     */
    static Integer REQUEST_CODE = 0;

    public PermissionRequest(Callback success, Callback error) {
        this.success = success;
        this.error = error;
        this.requestCode = REQUEST_CODE;
        REQUEST_CODE++;
    }

    /**
     * Always asks for both coarse and fine location.
     */
    public String[] getPermissionStrings() {
      ArrayList<String> permissions = new ArrayList<String>();
      
      permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      
      return permissions.toArray(new String[permissions.size()]);
    }
    
    public Callback getErrorCallback() {
      return error;
    }
    
    public Integer getRequestCode() {
      return requestCode;
    }
    
    public Callback getSuccessCallback() {
      return success;
    }
}
