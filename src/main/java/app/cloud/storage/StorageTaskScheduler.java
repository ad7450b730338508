/*
 * One shared scheduler runs storage requests on a cached thread pool.
 */
package app.cloud.storage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageTaskScheduler {

    public static final StorageTaskScheduler instance = new StorageTaskScheduler();

    /**
     * The cached pool starts a thread for each request that arrives while others are busy and
     * reuses idle threads for later ones.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    /** Runs the request off the main thread. */
    public void schedule(Runnable request) {
        executor.execute(request);
    }
}
