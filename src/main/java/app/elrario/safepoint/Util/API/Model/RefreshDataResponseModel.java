/*
 * Gson target for the data object of a refresh reply; its accessToken field holds the new access
 * token.
 */
package app.elrario.safepoint.Util.API.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshDataResponseModel {

    @SerializedName("accessToken")
    @Expose
    public String accessToken;

    RefreshDataResponseModel(String accessToken) {
        this.accessToken = accessToken;
    }
}
