/*
 * Returned by ImageLoader.load. It holds the loader and the Uri together with option fields at
 * their defaults, and createRequest turns the Uri and a start time into an ImageRequest.
 */
package app.imaging;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A load being set up. Nothing here sets a placeholder, fit, error image or policy, so each keeps
 * its default.
 */
public class ImageRequestBuilder {

    public final ImageLoader loader;
    public final ImageRequest.Builder data;
    public boolean deferred;
    public boolean setPlaceholder = true;
    /**
     * 0 means no flag is set, so MemoryPolicies.shouldReadFromMemoryCache(0) is true.
     */
    public int memoryPolicy;
    public int networkPolicy;
    public Drawable errorDrawable;
    public Object tag;
    public int errorResId;

    ImageRequestBuilder(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.data = new ImageRequest.Builder(uri);
    }

    public Drawable getPlaceholder() {
        // No placeholder is ever given, so onPrepareLoad receives null from this builder.
        return null;
    }

    public ImageRequest createRequest(long started) {
        // The Uri is passed through as is, including null when there is no image.
        return new ImageRequest(data.uri, started);
    }
}
