/*
 * Stores the access and refresh tokens under separate keys in the SharedPreferences it is given.
 * Each getter returns null for a key that was never set. The setters use apply, which updates the
 * in-memory values at once and writes to disk later, so a token saved during a refresh is read
 * back by the next request.
 */
package app.elrario.safepoint.Util.API.Repository;

import android.content.SharedPreferences;

import javax.annotation.Nullable;

public class TokenRepository implements ITokenRepository {

    public static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    public static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    private SharedPreferences prefs;

    public TokenRepository(SharedPreferences prefs) {
        super();
        this.prefs = prefs;
    }

    @Override
    @Nullable
    public String getAccessToken() {
        return this.prefs.getString(ACCESS_TOKEN_KEY, null);
    }

    @Override
    public void setAccessToken(String token) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(ACCESS_TOKEN_KEY, token);
        editor.apply();
    }

    @Override
    public String getRefreshToken() {
        return this.prefs.getString(REFRESH_TOKEN_KEY, null);
    }

    @Override
    public void setRefreshToken(String token) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(REFRESH_TOKEN_KEY, token);
        editor.apply();
    }
}
