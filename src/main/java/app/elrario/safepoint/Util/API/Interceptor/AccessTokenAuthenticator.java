/*
 * Answers 401 responses from the authenticated client by getting a fresh access token and
 * returning a retry of the request, or by returning null so the 401 reaches the caller.
 * authenticate first checks how many times the request has been tried. Under a lock it then either
 * reuses a token that another thread has already refreshed, or posts the stored refresh token
 * through the plain refresh client and saves the new access token. Only the access token is
 * replaced; the refresh token is read here but never written.
 */
package app.elrario.safepoint.Util.API.Interceptor;

import app.elrario.safepoint.Util.API.APIClient;
import app.elrario.safepoint.Util.API.Model.RefreshRequestModel;
import app.elrario.safepoint.Util.API.Model.RefreshResponseModel;
import app.elrario.safepoint.Util.API.Repository.IAPIRepository;
import app.elrario.safepoint.Util.API.Repository.ITokenRepository;
import app.elrario.safepoint.Util.API.Service.IRefreshService;
import app.elrario.safepoint.Util.Logging.Logger;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AccessTokenAuthenticator implements Authenticator {

    private final ITokenRepository tokenRepository;
    private final IAPIRepository apiRepository;


    public AccessTokenAuthenticator(IAPIRepository apiRepository, ITokenRepository tokenRepository) {
        super();
        this.apiRepository = apiRepository;
        this.tokenRepository = tokenRepository;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        // responseCount is 1 for the first 401 and 2 once the retried request fails too, so each
        // request is retried at most once.
        if (responseCount(response) >= 2) {
            return null;
        }

        String originalAccessToken = tokenRepository.getAccessToken();

        // Without a Bearer header on the request or a stored token there is nothing to refresh
        // against, so the 401 is returned unchanged.
        if (isRequestWithAccessToken(response) && originalAccessToken != null) {
            synchronized (this) {

                String newAccessToken = tokenRepository.getAccessToken();

                // Another thread refreshed while this one waited for the lock, so this request is
                // retried with that token instead of refreshing again.
                if (!originalAccessToken.equals(newAccessToken)) {
                    return newRequestWithAccessToken(response.request(),newAccessToken);
                }

                String updatedAccessToken = refreshAccessToken();

                // The refresh was rejected, so this request gives up and the stored tokens stay as
                // they were.
                if(updatedAccessToken == null) {
                    return null;
                }

                return newRequestWithAccessToken(response.request(), updatedAccessToken);
            }
        }

        return null;
    }

    private boolean isRequestWithAccessToken(Response response) {
        String header = response.request().header("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    private Request newRequestWithAccessToken(Request request, String accessToken) {
        return request.newBuilder()
                .header("Authorization", "Bearer " + accessToken)
                .build();
    }

    private String refreshAccessToken() throws IOException {
        String refreshToken = tokenRepository.getRefreshToken();
        IRefreshService refreshService = APIClient.getRefreshClient(apiRepository).create(IRefreshService.class);

        RefreshRequestModel refreshRequestModel = new RefreshRequestModel(refreshToken);

        Logger.info("Attempting to refresh token", "api");

        retrofit2.Response<RefreshResponseModel> response = refreshService.refresh(refreshRequestModel).execute();

        // execute throws IOException on a network failure, and a null response is turned into one
        // too.
        if (response == null) {
            Logger.error("Failed to refresh token", "api");
            throw new IOException();
        }

        if(!response.isSuccessful()) {
            Logger.error("Failed to refresh token", "api");
            return null;
        }

        String newAccessToken = response.body().data.accessToken;
        tokenRepository.setAccessToken(newAccessToken);

        Logger.info("Successfully refreshed the access token", "api");


        return newAccessToken;
    }

    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
