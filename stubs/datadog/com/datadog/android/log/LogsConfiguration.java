// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android.log;

public class LogsConfiguration {
    public static class Builder {
        public LogsConfiguration build() {
            return new LogsConfiguration();
        }
    }
}
