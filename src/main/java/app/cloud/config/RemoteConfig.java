/*
 * Holds three file-backed caches in the app's files directory: defaults, active and fetched, the
 * last owned by a FetchHandler that downloads from serverUrl + "/config". All caches and the
 * handler share one single-thread executor, so their queued reads and writes run one after
 * another. getString reads synchronously from the active cache first, then the defaults.
 */
package app.cloud.config;

import android.content.Context;

import app.cloud.config.internal.ConfigCache;
import app.cloud.config.internal.ConfigContainer;
import app.cloud.config.internal.FetchHandler;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Key/value settings from the cloud server. The defaults, the last fetched and the active values
 * each have a cache; reads go to the active values, then to the defaults.
 */
public class RemoteConfig {

    public final Context context;
    /** One background thread, so the config work runs in the order it was asked for. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigCache defaultsCache;
    public final ConfigCache activeCache;
    public final FetchHandler fetchHandler;

    public RemoteConfig(Context context, String serverUrl) {
        this.context = context;
        File dir = context.getFilesDir();
        defaultsCache = new ConfigCache(executor, new File(dir, "config_defaults.json"));
        activeCache = new ConfigCache(executor, new File(dir, "config_active.json"));
        fetchHandler = new FetchHandler(context, executor,
                new ConfigCache(executor, new File(dir, "config_fetched.json")), serverUrl + "/config");
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        // Order matters: a key in the active config hides the same key in the defaults. For
        // example, with custom_ads present in both, the active value is returned.
        for (ConfigCache cache : new ConfigCache[] {activeCache, defaultsCache}) {
            ConfigContainer container = cache.read();
            if (container != null && container.configs.has(key)) {
                // optString returns the stored value as a string; a key present in neither cache
                // falls through to "".
                return container.configs.optString(key);
            }
        }
        return "";
    }
}
