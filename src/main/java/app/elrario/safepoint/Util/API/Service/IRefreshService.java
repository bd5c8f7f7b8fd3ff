/*
 * Retrofit declaration of the token refresh endpoint: a JSON POST to api/v2/auth/refresh, resolved
 * against the base URL, whose reply Gson maps to RefreshResponseModel.
 */
package app.elrario.safepoint.Util.API.Service;

import app.elrario.safepoint.Util.API.Model.RefreshRequestModel;
import app.elrario.safepoint.Util.API.Model.RefreshResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IRefreshService {
    @Headers({"Content-Type: application/json"})
    @POST("api/v2/auth/refresh")
    Call<RefreshResponseModel> refresh(@Body RefreshRequestModel refreshRequestModel);
}
