/*
 * Adds an Authorization Bearer header with the currently stored access token to every request
 * before it is sent, replacing any such header already set. The token is read again for each
 * request, so a token saved by the authenticator is used by the next call.
 */
package app.elrario.safepoint.Util.API.Interceptor;

import app.elrario.safepoint.Util.API.Repository.ITokenRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenInterceptor implements Interceptor {

    private final ITokenRepository tokenRepository;

    public AccessTokenInterceptor(ITokenRepository tokenRepository) {
        super();
        this.tokenRepository = tokenRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String accessToken = tokenRepository.getAccessToken();
        return chain.proceed(newRequestWithAccessToken(chain.request(), accessToken));
    }

    private Request newRequestWithAccessToken(Request request, String accessToken) {
        return request.newBuilder()
                .header("Authorization", "Bearer " + accessToken)
                .build();
    }
}
