/*
 * Holds one image load: the target to call, the request with its Uri, the error drawable and the
 * memory cache key.
 */
package app.imaging;

import android.graphics.drawable.Drawable;

/**
 * One image load for one target; a cancelled one is never delivered. The loader, policies, tag
 * and error resource are taken but not used: nothing here sets them.
 */
public class TargetLoadAction {

    public final Target target;
    public final ImageRequest request;
    public final Drawable errorDrawable;
    public final String key;
    /**
     * cancelRequest sets this flag, and ImageLoader checks it before delivering or caching a
     * result.
     */
    public volatile boolean cancelled;

    public TargetLoadAction(ImageLoader loader, Target target, ImageRequest request, int memoryPolicy,
                            int networkPolicy, Drawable errorDrawable, String key, Object tag, int errorResId) {
        this.target = target;
        this.request = request;
        this.errorDrawable = errorDrawable;
        this.key = key;
    }
}
