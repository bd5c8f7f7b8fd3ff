/*
 * Gson target for the top level of the refresh reply, whose data object carries the new access
 * token.
 */
package app.elrario.safepoint.Util.API.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshResponseModel {

    @SerializedName("data")
    @Expose
    public RefreshDataResponseModel data;

    RefreshResponseModel(RefreshDataResponseModel data) {
        this.data = data;
    }
}
