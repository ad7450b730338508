package e.f.b.a.h.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point: a() gives the one instance, a(Context, String, ...)
 * starts the SDK, which here only records the app id.
 */
public class g22 {

    private static final g22 INSTANCE = new g22();

    public String appId;

    public static g22 a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
    }
}
