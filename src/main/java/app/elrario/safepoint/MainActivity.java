package app.elrario.safepoint;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity; as the current activity it handles the location permission requests.
 */
public class MainActivity extends ReactActivity {
}
