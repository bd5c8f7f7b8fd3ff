package app.elrario.safepoint.Util.Logging;

public final class DatadogLogger {

    private static com.datadog.android.log.Logger instance;

    private DatadogLogger() {
        // Private constructor to prevent instantiation
    }

    /**
     * Get the singleton instance of dataDogLogger
     *
     * @return The singleton instance
     */
    public static com.datadog.android.log.Logger getInstance() {
        // Built once on first call and reused after that, so changes to these builder options only
        // take effect in a new process.
        if (instance == null) {
            instance = new com.datadog.android.log.Logger.Builder().setNetworkInfoEnabled(true).setLogcatLogsEnabled(true).setBundleWithTraceEnabled(true).build();
        }
        return instance;
    }

}
