/*
 * Keeps the API base URL in the SharedPreferences it is given, under the BASE_URL key. Reads
 * return null until a URL has been set. Writes use apply, so the disk write happens later, but
 * reads in this process see the new value at once.
 */
package app.elrario.safepoint.Util.API.Repository;

import android.content.SharedPreferences;

import javax.annotation.Nullable;

public class APIRepository implements IAPIRepository {

    public static final String BASE_URL_KEY = "BASE_URL";
    private SharedPreferences prefs;

    public APIRepository(SharedPreferences prefs) {
        super();
        this.prefs = prefs;
    }

    @Override
    @Nullable
    public String getBaseUrl() {
        return this.prefs.getString(BASE_URL_KEY, null);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(BASE_URL_KEY, baseUrl);
        editor.apply();
    }
}
