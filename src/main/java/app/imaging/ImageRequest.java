/*
 * Holds a load's source Uri and its start time; the Builder holds only the Uri, which is null when
 * the path was null or empty.
 */
package app.imaging;

import android.net.Uri;

public class ImageRequest {

    public final Uri uri;
    /** System.nanoTime() when the request was made. */
    public final long started;

    ImageRequest(Uri uri, long started) {
        this.uri = uri;
        this.started = started;
    }

    public static class Builder {

        public final Uri uri;

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** A null or empty image has no source. */
        public boolean hasImage() {
            return uri != null;
        }
    }
}
