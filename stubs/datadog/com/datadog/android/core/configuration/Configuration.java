// Stand-in for the Datadog logging SDK: entries go to logcat, nothing is sent anywhere.
package com.datadog.android.core.configuration;

import com.datadog.android.DatadogSite;

public class Configuration {
    private final String service;

    private Configuration(String service) {
        this.service = service;
    }

    /** The service name, which tags every logcat entry. */
    public String getService() {
        return service;
    }

    public static class Builder {
        private final String service;

        public Builder(String clientToken, String env, String variant, String service) {
            this.service = service;
        }

        /** Nothing is sent, so the site changes nothing here. */
        public Builder useSite(DatadogSite site) {
            return this;
        }

        public Configuration build() {
            return new Configuration(service);
        }
    }
}
