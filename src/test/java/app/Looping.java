/*
 * Polls a condition up to 200 times, each time moving the main looper 50 ms ahead and sleeping 25
 * ms, then asserts that it holds.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (threads, the cloud server) goes on. */
public final class Looping {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads time to work.
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
