// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android.privacy;

public enum TrackingConsent {
    GRANTED
}
