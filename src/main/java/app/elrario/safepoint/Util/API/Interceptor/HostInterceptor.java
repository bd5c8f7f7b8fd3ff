/*
 * Replaces the host of each outgoing request with the host of the stored base URL and leaves the
 * scheme, port, path and query as they were. The base URL is read for each request, and when none
 * is stored the request passes through unchanged.
 */
package app.elrario.safepoint.Util.API.Interceptor;

import app.elrario.safepoint.Util.API.Repository.IAPIRepository;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostInterceptor implements Interceptor {
    private IAPIRepository apiRepository;

    public HostInterceptor(IAPIRepository apiRepository) {
        this.apiRepository = apiRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String host = this.apiRepository.getBaseUrl();

        if (host != null) {
            HttpUrl newUrl = request.url().newBuilder().host(HttpUrl.get(host + "/").host()).build();
            request = request.newBuilder().url(newUrl).build();
        }

        return chain.proceed(request);
    }
}
