/*
 * Singleton that downloads images on two worker threads and delivers the results on the main
 * thread. submit records the newest action for each target, cancelling any earlier one. Only the
 * action that is still current is delivered and cached; results for cancelled actions are dropped.
 * Successful bitmaps go into an LRU cache under the action's key, which getCachedBitmap reads.
 */
package app.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images by URL off the main thread, keeps them in a memory cache and hands them to their
 * targets on the main thread.
 */
public class ImageLoader {

    public enum LoadedFrom { MEMORY, NETWORK }

    private static ImageLoader instance;

    /**
     * With the default size of one per entry, the cache holds at most 32 bitmaps and evicts the
     * least recently used one.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    /** The action in flight for each target; touched on the main thread only. */
    private final Map<Target, TargetLoadAction> actions = new HashMap<>();
    private final Executor executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader get() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageRequestBuilder load(String path) {
        // A null or empty path gives a builder without a Uri, for which hasImage is false.
        return new ImageRequestBuilder(this, TextUtils.isEmpty(path) ? null : Uri.parse(path));
    }

    public void cancelRequest(Target target) {
        // Cancelling only flags the action; a download already running still finishes, but its
        // result is not delivered or cached.
        TargetLoadAction action = actions.remove(target);
        if (action != null) {
            action.cancelled = true;
        }
    }

    public Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    public void submit(TargetLoadAction action) {
        // An earlier action for the same target is cancelled first, so when a target is reused
        // only its last submitted load reaches it.
        cancelRequest(action.target);
        actions.put(action.target, action);
        executor.execute(() -> {
            try {
                Bitmap bitmap = download(action.request.uri);
                // The result is posted to the main thread, where the actions map and the target
                // callbacks are used.
                mainHandler.post(() -> {
                    if (!action.cancelled) {
                        actions.remove(action.target);
                        // The bitmap is cached only when it is delivered; a cancelled load caches
                        // nothing.
                        memoryCache.put(action.key, bitmap);
                        action.target.onBitmapLoaded(bitmap, LoadedFrom.NETWORK);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (!action.cancelled) {
                        actions.remove(action.target);
                        action.target.onBitmapFailed(e, action.errorDrawable);
                    }
                });
            }
        });
    }

    private static Bitmap download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image; this becomes an
            // IOException, so the target's onBitmapFailed runs.
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
