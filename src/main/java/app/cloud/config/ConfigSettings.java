/*
 * Holds the minimum fetch interval in seconds, copied from a builder whose default is
 * FetchHandler's 43,200 seconds (12 hours).
 */
package app.cloud.config;

import app.cloud.config.internal.FetchHandler;

public class ConfigSettings {

    public final long minimumFetchIntervalInSeconds;

    /** The second argument is not used; callers pass null. */
    public ConfigSettings(Builder builder, Object unused) {
        // The value is copied at construction, so later changes to the builder do not affect these
        // settings.
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        public long minimumFetchIntervalInSeconds = FetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL;
    }
}
