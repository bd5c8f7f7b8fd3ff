/*
 * Checks that the JavaScript-facing logging module and the static Logger used by native code both
 * write to logcat under the datadogServiceName tag, with JSON attributes appended to the text.
 * Each test starts from a freshly initialised logger and an empty log buffer, then checks the
 * origin, context and user attributes, and how JavaScript level numbers map onto LogLevel.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.elrario.safepoint.Util.Logging.DatadogLogger;
import app.elrario.safepoint.Util.Logging.LogLevel;
import app.elrario.safepoint.Util.Logging.Logger;
import app.elrario.safepoint.Util.Logging.LoggingRNModule;

import com.facebook.react.bridge.Arguments;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class LoggingTest extends BridgeTestBase {
    private LoggingRNModule logging;

    @Before
    public void initialise() throws Exception {
        // Whichever test logged first, the logger is built after initialise, as in the app.
        clearStatic(DatadogLogger.class, "instance");
        logging = module(LoggingRNModule.class);
        // "app-test" is also the tag that logs() reads, so every assertion below depends on this
        // service name.
        logging.initialise(Arguments.makeNativeMap(Map.of(
                "env", "test", "datadogClientToken", "token", "datadogServiceName", "app-test")));
        // Clearing after initialise keeps anything initialise itself logged out of the counts.
        ShadowLog.clear();
    }

    private List<ShadowLog.LogItem> logs() {
        return ShadowLog.getLogsForTag("app-test");
    }

    @Test
    public void logsFromJavaScriptAndNativeCarryTheirOrigin() {
        // Level 1 maps to INFO, so the first entry is Log.INFO.
        logging.log(1, "hello", "js");
        Logger.warn("from native", "location");

        List<ShadowLog.LogItem> logs = logs();
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        // The message is the text, a space, then the JSON attributes; the whole message doubles as
        // the failure text.
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("hello "));
        assertTrue(logs.get(0).msg.contains("\"native\":false"));
        assertTrue(logs.get(0).msg.contains("\"context\":\"js\""));
        assertEquals(Log.WARN, logs.get(1).type);
        assertTrue(logs.get(1).msg.contains("\"native\":true"));
        assertTrue(logs.get(1).msg.contains("\"context\":\"location\""));
    }

    @Test
    public void userShowsOnLaterEntriesAndUnknownLevelsAreDropped() {
        logging.setUser(Arguments.makeNativeMap(Map.of("userId", "u-1", "userEmail", "u@example.org")));
        // Neither 7 nor -1 has a LogLevel, so neither call logs anything. Only the level 3 call
        // leaves an entry, which is why exactly one is expected.
        logging.log(7, "dropped", "js");
        logging.log(-1, "dropped", "js");
        logging.log(3, "failed", "js");

        List<ShadowLog.LogItem> logs = logs();
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        // userId and userEmail come back as a nested user object with the keys id and email.
        assertTrue(logs.get(0).msg.contains("\"user\":{\"id\":\"u-1\",\"email\":\"u@example.org\"}"));
    }

    @Test
    public void levelsFollowJavaScriptNumbers() {
        assertEquals(LogLevel.DEBUG, LogLevel.fromInteger(0));
        assertEquals(LogLevel.INFO, LogLevel.fromInteger(1));
        assertEquals(LogLevel.WARNING, LogLevel.fromInteger(2));
        assertEquals(LogLevel.ERROR, LogLevel.fromInteger(3));
        // 4 is the first number past ERROR; both it and -1 give null.
        assertNull(LogLevel.fromInteger(4));
        assertNull(LogLevel.fromInteger(-1));
    }
}
