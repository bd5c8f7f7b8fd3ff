/*
 * Builds and caches two Retrofit instances for the API. The authenticated one uses an OkHttp
 * client that adds the stored access token to each request and handles 401 replies through
 * AccessTokenAuthenticator. The plain one is what the authenticator uses for the refresh call.
 * Each instance is built on its first call and returned as is afterwards, so later arguments,
 * including a changed base URL, have no effect. The base URL from the repository gets a slash
 * appended, because Retrofit needs a base URL that ends in one.
 */
package app.elrario.safepoint.Util.API;

import app.elrario.safepoint.Util.API.Interceptor.AccessTokenAuthenticator;
import app.elrario.safepoint.Util.API.Interceptor.AccessTokenInterceptor;
import app.elrario.safepoint.Util.API.Repository.IAPIRepository;
import app.elrario.safepoint.Util.API.Repository.ITokenRepository;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    private static Retrofit authenticatedRetrofit = null;
    private static Retrofit refreshRetrofit = null;

    public static Retrofit getAuthenticatedClient(IAPIRepository apiRepository, ITokenRepository tokenRepository) {

        if (authenticatedRetrofit != null) {
            return authenticatedRetrofit;
        }

        // This authenticator is created once and shared by every request through this client, so
        // its lock serializes refreshes across all of them.
        AccessTokenAuthenticator authenticator = new AccessTokenAuthenticator(apiRepository, tokenRepository);
        AccessTokenInterceptor interceptor = new AccessTokenInterceptor(tokenRepository);

        OkHttpClient client = new OkHttpClient.Builder()
                .authenticator(authenticator)
                .addInterceptor(interceptor)
                .build();

        authenticatedRetrofit = new Retrofit.Builder()
                .baseUrl(apiRepository.getBaseUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return authenticatedRetrofit;
    }

    public static Retrofit getRefreshClient(IAPIRepository apiRepository) {

        if (refreshRetrofit != null) {
            return refreshRetrofit;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .build(); // non-auth client is used to avoid infinite recursion

        refreshRetrofit = new Retrofit.Builder()
                .baseUrl(apiRepository.getBaseUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return refreshRetrofit;
    }
}
