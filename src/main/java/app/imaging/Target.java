/*
 * Callback for the three stages of an image load, used by ImageLoader.
 */
package app.imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Gets the outcome of an image load on the main thread. */
public interface Target {

    /**
     * ImageLoader passes NETWORK after a download, together with the decoded bitmap.
     */
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    /**
     * errorDrawable is the one stored on the action and may be null.
     */
    void onBitmapFailed(Exception error, Drawable errorDrawable);

    void onPrepareLoad(Drawable placeholder);
}
