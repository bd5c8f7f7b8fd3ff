/*
 * Read and write access to the stored API base URL, which may be null while unset.
 */
package app.elrario.safepoint.Util.API.Repository;

import javax.annotation.Nullable;

public interface IAPIRepository {
    @Nullable
    String getBaseUrl();
    void setBaseUrl(String baseUrl);
}
