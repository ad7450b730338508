/*
 * Copies the fetched config into the active cache only when it is newer, and reports whether it
 * did.
 */
package app.cloud.config;

import app.cloud.config.internal.ConfigContainer;
import app.common.CommonUtils;
import app.tasks.PendingTask;

/**
 * Activates the fetched values when they are newer than the active ones; true when it did.
 * Runs on the config's background executor.
 */
public class ConfigContinuation implements PendingTask.SuccessContinuation<Void, Boolean> {

    public final RemoteConfig remoteConfig;

    public ConfigContinuation(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public PendingTask<Boolean> then(Void ignored) {
        ConfigContainer fetched = remoteConfig.fetchHandler.fetchedCache.read();
        ConfigContainer active = remoteConfig.activeCache.read();
        // Example: fetched at 2000 ms with active at 1000 gives activation; equal times, or a
        // missing fetched config, give false. Having no active config always lets a fetched one
        // through.
        if (fetched == null || (active != null && fetched.fetchTime <= active.fetchTime)) {
            return CommonUtils.forResult(false);
        }
        // put runs on the config executor, and the result becomes true only after the write
        // succeeds; a failed write fails this task.
        return remoteConfig.activeCache.put(fetched).onSuccessTask(remoteConfig.executor, put -> CommonUtils.forResult(true));
    }
}
