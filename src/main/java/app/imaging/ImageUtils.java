/*
 * Provides a main-thread check and the memory cache key for a request.
 */
package app.imaging;

import android.os.Looper;

public final class ImageUtils {

    public static void checkMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Thrown on any thread whose looper is not the main looper, including threads with no
            // looper.
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    /** The memory cache key of a request. */
    public static String createKey(ImageRequest request) {
        // The key is the full Uri string, so two requests for the same address share one cache
        // entry.
        return request.uri.toString();
    }
}
