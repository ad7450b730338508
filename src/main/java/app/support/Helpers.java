/*
 * Static argument and null checks, a visibility test and a monotonic millisecond clock.
 */
package app.support;

import android.view.View;

public final class Helpers {

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    public static boolean isVisible(View view) {
        // Looks at this view's own flag and alpha only, not at its parents or its size.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0;
    }

    /** Milliseconds on a monotonic clock. */
    public static double now() {
        // nanoTime has an arbitrary origin, so only differences mean anything: 2,500,000 ns gives
        // 2.5.
        return System.nanoTime() / 1_000_000.0;
    }
}
