/*
 * Request body of the refresh call, which Gson serializes as a JSON object with a single
 * refreshToken field.
 */
package app.elrario.safepoint.Util.API.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshRequestModel {

    @SerializedName("refreshToken")
    @Expose
    private String refreshToken;

    public RefreshRequestModel(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
