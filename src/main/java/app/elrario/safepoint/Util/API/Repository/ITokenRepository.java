/*
 * Read and write access to the stored access and refresh tokens; either read may return null.
 */
package app.elrario.safepoint.Util.API.Repository;

import javax.annotation.Nullable;

public interface ITokenRepository {
    @Nullable
    String getAccessToken();
    void setAccessToken(String token);
    @Nullable
    String getRefreshToken();
    void setRefreshToken(String token);
}
