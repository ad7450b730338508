/*
 * Memory cache policy bit flags and a test for them.
 */
package app.imaging;

public final class MemoryPolicies {

    /** Skips the memory cache lookup. */
    public static final int NO_CACHE = 1;

    public static boolean shouldReadFromMemoryCache(int policy) {
        // Example: policy 0 reads the cache; 1 or 3 skips it, since the NO_CACHE bit is set.
        return (policy & NO_CACHE) == 0;
    }
}
