// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android.log;

import com.datadog.android.Datadog;

public class Logs {
    private static boolean enabled;

    /** Takes effect only after Datadog.initialize, as in the SDK. */
    public static void enable(LogsConfiguration configuration) {
        enabled = Datadog.getConfiguration() != null;
    }

    static boolean isEnabled() {
        return enabled;
    }
}
