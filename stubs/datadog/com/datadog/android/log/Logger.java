// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android.log;

import android.util.Log;

import com.datadog.android.Datadog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A logger built before Datadog.initialize and Logs.enable drops every entry. One built after
 * writes each entry to logcat, when logcat logs are on, tagged with the service name: the message,
 * then the logger's attributes and the entry's own as JSON.
 */
public class Logger {
    private final String tag;
    private final boolean writesToLogcat;
    private final Map<String, Object> attributes = new HashMap<>();

    private Logger(String tag, boolean writesToLogcat) {
        this.tag = tag;
        this.writesToLogcat = writesToLogcat;
    }

    public void d(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.DEBUG, message, throwable, attributes);
    }

    public void i(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.INFO, message, throwable, attributes);
    }

    public void w(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.WARN, message, throwable, attributes);
    }

    public void e(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.ERROR, message, throwable, attributes);
    }

    public void addAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    private void log(int priority, String message, Throwable throwable, Map<String, Object> entryAttributes) {
        if (!writesToLogcat) {
            return;
        }
        Map<String, Object> all = new HashMap<>(attributes);
        if (entryAttributes != null) {
            all.putAll(entryAttributes);
        }
        String text = message + " " + new Gson().toJson(all);
        if (throwable != null) {
            text += "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, text);
    }

    public static class Builder {
        private boolean logcatLogsEnabled;

        /** No network is read here. */
        public Builder setNetworkInfoEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            this.logcatLogsEnabled = enabled;
            return this;
        }

        /** No traces are kept here. */
        public Builder setBundleWithTraceEnabled(boolean enabled) {
            return this;
        }

        public Logger build() {
            if (!Logs.isEnabled()) {
                return new Logger(null, false);
            }
            return new Logger(Datadog.getConfiguration().getService(), logcatLogsEnabled);
        }
    }
}
