/*
 * Wraps a batch of locations, together with battery and signal snapshots, into a
 * LocationRequestModel and posts it asynchronously through the authenticated API client. Every log
 * line for one batch carries tags holding the task id and a random batch id, so the start entry
 * and the outcome entry can be matched. Nothing is returned to the caller, failures are only
 * logged, and the batch is not retried.
 */
package app.elrario.safepoint.Services.LocationService;

import app.elrario.safepoint.Services.BatteryService.Battery;
import app.elrario.safepoint.Services.LocationService.Model.LocationModel;
import app.elrario.safepoint.Services.LocationService.Model.LocationRequestModel;
import app.elrario.safepoint.Services.NetworkService.Signal;
import app.elrario.safepoint.Util.API.APIClient;
import app.elrario.safepoint.Util.API.Repository.IAPIRepository;
import app.elrario.safepoint.Util.API.Repository.ITokenRepository;
import app.elrario.safepoint.Util.Logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationDispatchService {

    private final String logContext = "location";

    public void dispatchLocation(
            IAPIRepository apiRepository,
            ITokenRepository tokenRepository,
            String taskId,
            List<LocationModel> locations,
            Battery battery,
            Signal signal
    ) {
        // Battery and signal are passed on as given, including null when the caller could not read
        // them.
        LocationRequestModel data = new LocationRequestModel(locations, battery, signal);
        request(apiRepository, tokenRepository, taskId, data);
    }

    /**
     * Posts the location batch for the task and logs the outcome.
     */
    private void request(
            IAPIRepository apiRepository,
            ITokenRepository tokenRepository,
            String taskId,
            LocationRequestModel locationData
    ) {

        Map<String, Object> logTags = new HashMap<>();

        Map<String, Object> task = new HashMap<>();
        task.put("id", taskId);
        logTags.put("task", task);

        // A fresh UUID per call keeps batches of the same task apart in the logs.
        UUID batchId = UUID.randomUUID();
        Map<String, Object> batch = new HashMap<>();
        batch.put("id", batchId);
        logTags.put("batch", batch);

        Logger.info("Batching " + locationData.getLocationsSize() + " location(s) for task.", logContext, logTags);

        // enqueue returns at once, and the outcome arrives later through one of the two callbacks
        // below.
        APIClient
            .getAuthenticatedClient(apiRepository, tokenRepository)
            .create(LocationDispatchInterface.class)
            .taskLocationPost(taskId, locationData)
            .enqueue(new Callback<Void>() {
                @Override
                public void onResponse(
                        Call<Void> call,
                        Response<Void> response
                ) {
                    // Any non-2xx status counts as a failure, though it is logged at info level
                    // like a success.
                    if(response.isSuccessful()) {
                        Logger.info("Successfully dispatched location(s) for task", logContext, logTags);
                    }
                    else {
                        Logger.info("Failed to dispatch location(s) for task", logContext, logTags);
                    }
                }

                @Override
                public void onFailure(
                        Call<Void> call,
                        Throwable t
                ) {
                    // Reached when no HTTP response was obtained, such as on a network error.
                    Logger.info("Failed to dispatch location(s) for task. Error: " + t.getMessage(), logContext, logTags);
                    call.cancel();
                }
            });

    }
}
