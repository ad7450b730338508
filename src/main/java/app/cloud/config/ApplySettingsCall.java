/*
 * A Callable, so it can run on an executor through CommonUtils.call; it writes the minimum fetch
 * interval into the FetchHandler metadata preferences.
 */
package app.cloud.config;

import java.util.concurrent.Callable;

/**
 * Stores the settings where the fetch reads them back.
 */
public class ApplySettingsCall implements Callable<Void> {

    public final RemoteConfig remoteConfig;
    public final ConfigSettings settings;

    public ApplySettingsCall(RemoteConfig remoteConfig, ConfigSettings settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // call returns; its boolean result is ignored.
        remoteConfig.fetchHandler.metadata.preferences.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
                .commit();
        return null;
    }
}
