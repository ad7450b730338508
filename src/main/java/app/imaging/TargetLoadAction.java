package app.imaging;

import android.graphics.drawable.Drawable;

/** One image load for one target; a cancelled one is never delivered. */
public class TargetLoadAction {

    public final ImageLoader loader;
    public final Target target;
    public final ImageRequest request;
    public final int memoryPolicy;
    public final int networkPolicy;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;
    public final int errorResId;
    public volatile boolean cancelled;

    public TargetLoadAction(ImageLoader loader, Target target, ImageRequest request, int memoryPolicy,
                            int networkPolicy, Drawable errorDrawable, String key, Object tag, int errorResId) {
        this.loader = loader;
        this.target = target;
        this.request = request;
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        this.tag = tag;
        this.errorResId = errorResId;
    }
}
