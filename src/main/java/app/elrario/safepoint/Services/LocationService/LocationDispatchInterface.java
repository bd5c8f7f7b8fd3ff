/*
 * Retrofit declaration of one JSON POST that sends a LocationRequestModel body to the locations
 * endpoint of the task whose id fills the path, with no response body read.
 */
package app.elrario.safepoint.Services.LocationService;

import app.elrario.safepoint.Services.LocationService.Model.LocationRequestModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LocationDispatchInterface {

    @Headers("Content-Type: application/json")
    @POST("api/v2/tasks/{taskId}/locations")
    Call<Void> taskLocationPost(
            @Path("taskId") String taskId,
            @Body LocationRequestModel locationData);

}
