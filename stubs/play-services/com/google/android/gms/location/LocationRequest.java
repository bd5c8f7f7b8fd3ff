// Stand-in for Google Play services, a service of the device that is not here.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    final long minUpdateIntervalMillis;
    final float minUpdateDistanceMeters;

    private LocationRequest(long minUpdateIntervalMillis, float minUpdateDistanceMeters) {
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    public static final class Builder {
        private long minUpdateIntervalMillis;
        private float minUpdateDistanceMeters;

        public Builder(long intervalMillis) {
            this.minUpdateIntervalMillis = intervalMillis;
        }

        /** The GPS provider is the only source here, so every priority is served by it. */
        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            this.minUpdateIntervalMillis = minUpdateIntervalMillis;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float minUpdateDistanceMeters) {
            this.minUpdateDistanceMeters = minUpdateDistanceMeters;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(minUpdateIntervalMillis, minUpdateDistanceMeters);
        }
    }
}
