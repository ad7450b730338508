/*
 * Keeps one ConfigContainer in a JSON file and in memory, so it survives a restart. get and put
 * queue their work on the given executor and return tasks. read and write are synchronized and can
 * also be called directly. The file is read at most once; after that the in-memory copy is used.
 */
package app.cloud.config.internal;

import android.util.Log;

import app.common.CommonUtils;
import app.tasks.PendingTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * One config kept in a file of the app's files directory, so that it outlives a restart.
 */
public class ConfigCache {

    private final Executor executor;
    private final File file;
    private ConfigContainer container;
    private boolean loaded;

    public ConfigCache(Executor executor, File file) {
        this.executor = executor;
        this.file = file;
    }

    public PendingTask<ConfigContainer> get() {
        return CommonUtils.call(executor, this::read);
    }

    public PendingTask<ConfigContainer> put(ConfigContainer container) {
        return CommonUtils.call(executor, () -> write(container));
    }

    /** The stored config, or null when there is none or its file can't be read. */
    public synchronized ConfigContainer read() {
        // After the first read, loaded stays true, so a missing or unreadable file yields null
        // until write sets a container.
        if (!loaded && file.exists()) {
            try {
                // The file holds the form produced by ConfigContainer.toString, which parse reads
                // back.
                container = ConfigContainer.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e("ConfigCache", "Could not read " + file, e);
            }
        }
        loaded = true;
        return container;
    }

    private synchronized ConfigContainer write(ConfigContainer container) throws IOException {
        // The file is written before memory is updated, so if the write throws, both the old file
        // state and the old container remain, and the put task fails.
        Files.write(file.toPath(), container.toString().getBytes(StandardCharsets.UTF_8));
        this.container = container;
        loaded = true;
        return container;
    }
}
