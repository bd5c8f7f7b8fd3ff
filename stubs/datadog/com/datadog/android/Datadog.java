// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android;

import android.content.Context;

import com.datadog.android.core.configuration.Configuration;
import com.datadog.android.privacy.TrackingConsent;

public class Datadog {
    private static Configuration configuration;

    public static void initialize(Context context, Configuration configuration, TrackingConsent consent) {
        Datadog.configuration = configuration;
    }

    /** The configuration given to initialize, or null before it. */
    public static Configuration getConfiguration() {
        return configuration;
    }
}
