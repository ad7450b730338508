/*
 * A stateless continuation that drops the ConfigContainer and returns an already completed task
 * with a null result; the enum gives one shared instance.
 */
package app.cloud.config;

import app.cloud.config.internal.ConfigContainer;
import app.common.CommonUtils;
import app.tasks.PendingTask;

/** Ends a fetched config in an empty result. */
public enum FetchContinuation implements PendingTask.SuccessContinuation<ConfigContainer, Void> {
    INSTANCE;

    @Override
    public PendingTask<Void> then(ConfigContainer container) {
        return CommonUtils.forResult(null);
    }
}
