/*
 * Static logging front end for Java code. Each public level method forwards to one private
 * routine, which merges the caller's attributes with fixed tags and sends the message at the
 * matching level to the shared Datadog logger from DatadogLogger. The only state involved is that
 * lazily built shared logger.
 */
package app.elrario.safepoint.Util.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * The two-argument overloads pass null attributes, so only the fixed tags are sent.
 */
public class Logger {

    // Public API
    public static void debug(String message, String context) {
        log(LogLevel.DEBUG, message, context, null);
    }

    public static void debug(String message, String context, Map<String, Object> extraAttributes) {
        log(LogLevel.DEBUG, message, context, extraAttributes);
    }

    public static void info(String message, String context) {
        log(LogLevel.INFO, message, context, null);
    }

    public static void info(String message, String context, Map<String, Object> extraAttributes) {
        log(LogLevel.INFO, message, context, extraAttributes);
    }

    public static void warn(String message, String context) {
        log(LogLevel.WARNING, message, context, null);
    }

    public static void warn(String message, String context, Map<String, Object> extraAttributes) {
        log(LogLevel.WARNING, message, context, extraAttributes);
    }

    public static void error(String message, String context) {
        log(LogLevel.ERROR, message, context, null);
    }

    public static void error(String message, String context, Map<String, Object> extraAttributes) {
        log(LogLevel.ERROR, message, context, extraAttributes);
    }

    // Private API
    private static void log(LogLevel logLevel, String message, String context, Map<String, Object> extraAttributes) {
        // Create a map to hold the log attributes
        Map<String, Object> logAttributes = new HashMap<>();
        // A null map is allowed and simply adds nothing.
        if (extraAttributes != null) {
            logAttributes.putAll(extraAttributes); // Add extra attributes
        }

        // These keys are put after the caller's map, so they replace any keys of the same name;
        // for example, extra {"context":"x"} with context "auth" is sent as "auth". native true
        // marks logs raised from Java, unlike those LoggingRNModule forwards from JavaScript.
        logAttributes.put("native", true);
        logAttributes.put("context", context);

        switch (logLevel) {
            case DEBUG:
                // No throwable is passed, so only the message and the attribute map reach Datadog.
                DatadogLogger.getInstance().d(message, null, logAttributes);
                break;
            case INFO:
                DatadogLogger.getInstance().i(message, null, logAttributes);
                break;
            case WARNING:
                DatadogLogger.getInstance().w(message, null, logAttributes);
                break;
            case ERROR:
                DatadogLogger.getInstance().e(message, null, logAttributes);
                break;
        }
    }
}
