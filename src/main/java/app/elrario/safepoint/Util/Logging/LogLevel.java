package app.elrario.safepoint.Util.Logging;

/**
 * Log levels in the order JavaScript numbers them: 0 is DEBUG, 3 is ERROR.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR;

    /**
     * Returns the level at index value, or null when no level has that index.
     */
    public static LogLevel fromInteger(int value) {
        LogLevel[] levels = values();
        if (value < 0 || value >= levels.length) {
            return null;
        }
        return levels[value];
    }
}
