/*
 * Process-wide holder of the cloud server's base URL, read from the cloud_server string resource,
 * and of its components, looked up by class. initializeApp must run before getInstance, which
 * returns null until then; the constructor registers one ConfigComponent built for that URL.
 */
package app.cloud;

import android.content.Context;

import com.sydelio.mindreader.R;

import app.cloud.config.ConfigComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's link to its cloud server (remote config and storage), whose base URL is the
 * cloud_server setting.
 */
public class CloudApp {

    /**
     * Stays null until initializeApp runs; checkNotDeleted compares against this field.
     */
    public static CloudApp instance;

    public final Context context;
    public final String serverUrl;
    public final Components components = new Components();

    private CloudApp(Context context) {
        this.context = context;
        this.serverUrl = context.getString(R.string.cloud_server);
        components.byType.put(ConfigComponent.class, new ConfigComponent(context, serverUrl));
    }

    public static void initializeApp(Context context) {
        // Only the first call creates the app; later calls are ignored, even if they pass a
        // different context.
        if (instance == null) {
            // The application context is kept rather than the caller's, so the app holds no
            // activity alive.
            instance = new CloudApp(context.getApplicationContext());
        }
    }

    public static CloudApp getInstance() {
        return instance;
    }

    /** An instance that another has replaced is deleted and must not be used. */
    public void checkNotDeleted() {
        if (instance != this) {
            throw new IllegalStateException("CloudApp was deleted");
        }
    }

    public static class Components {

        /**
         * Keyed by the exact class passed to get; the constructor puts the ConfigComponent here.
         */
        final Map<Class<?>, Object> byType = new HashMap<>();

        public <T> T get(Class<T> type) {
            // Returns null when nothing is registered for the type, since cast accepts null; a
            // stored object of another type makes cast throw ClassCastException.
            return type.cast(byType.get(type));
        }
    }
}
