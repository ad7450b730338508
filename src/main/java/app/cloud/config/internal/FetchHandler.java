/*
 * Downloads the config JSON from configUrl and turns each top-level entry into a string value of a
 * ConfigContainer stamped with the current time. fetchIfExpired decides between the cached result
 * and a new download. A new download is stored in the fetched cache, and the cache's put result
 * becomes the task's result. Downloads and cache writes run on the shared config executor.
 */
package app.cloud.config.internal;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.CommonUtils;
import app.tasks.PendingTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the config entries from the cloud server, at most once per fetch interval.
 */
public class FetchHandler {

    /**
     * 12 * 60 * 60 = 43,200 seconds, which is 12 hours.
     */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL = 12 * 60 * 60;

    public final Metadata metadata;
    public final Executor executor;
    public final ConfigCache fetchedCache;
    private final String configUrl;

    public FetchHandler(Context context, Executor executor, ConfigCache fetchedCache, String configUrl) {
        // Preferences named cloud_config_metadata, private to the app; ApplySettingsCall writes
        // the fetch interval into them.
        this.metadata = new Metadata(context.getSharedPreferences("cloud_config_metadata", Context.MODE_PRIVATE));
        this.executor = executor;
        this.fetchedCache = fetchedCache;
        this.configUrl = configUrl;
    }

    /** The cached config while it is younger than the interval, else a new fetch that is cached. */
    public static PendingTask<ConfigContainer> fetchIfExpired(FetchHandler handler, long intervalSeconds,
                                                              PendingTask<ConfigContainer> cachedTask) {
        // A failed cached task counts as having no cached config, which forces a download.
        ConfigContainer cached = cachedTask.isSuccessful() ? cachedTask.getResult() : null;
        // The interval is in seconds and is converted to milliseconds. With 43,200 s the limit is
        // 43,200,000 ms, so a config fetched one hour ago (3,600,000 ms) is reused. An interval of
        // 0 always downloads.
        if (cached != null && System.currentTimeMillis() - cached.fetchTime < intervalSeconds * 1000) {
            return CommonUtils.forResult(cached);
        }
        // If the download or the cache write fails, the returned task fails and the fetched cache
        // keeps its previous content.
        return CommonUtils.call(handler.executor, handler::download)
                .onSuccessTask(handler.executor, handler.fetchedCache::put);
    }

    private ConfigContainer download() throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
        // getInputStream throws IOException on an HTTP error status, which fails the fetch task.
        try (InputStream in = connection.getInputStream()) {
            JSONObject entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> configs = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                configs.put(key, entries.getString(key));
            }
            // The fetch time is taken when the response has been read; ConfigContinuation compares
            // these times.
            return ConfigContainer.newBuilder().replaceConfigs(configs).withFetchTime(System.currentTimeMillis()).build();
        } finally {
            // The connection is closed whether parsing succeeds or throws.
            connection.disconnect();
        }
    }

    public static class Metadata {

        public final SharedPreferences preferences;

        Metadata(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
