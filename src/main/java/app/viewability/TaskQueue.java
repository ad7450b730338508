/*
 * Each task's post step must call runNext, or every task queued behind it waits forever.
 */
package app.viewability;

import java.util.ArrayDeque;

/**
 * Runs its tasks one at a time, in the order they came; used on the main thread only.
 */
public class TaskQueue implements BackgroundTask.Listener {

    private final ArrayDeque<BackgroundTask> waiting = new ArrayDeque<>();
    public BackgroundTask currentTask;

    public void enqueue(BackgroundTask task) {
        task.listener = this;
        waiting.add(task);
        if (currentTask == null) {
            runNext();
        }
    }

    public void runNext() {
        // On an empty queue poll gives null, which leaves the queue idle, so the next enqueue
        // starts its task at once.
        currentTask = waiting.poll();
        if (currentTask != null) {
            currentTask.execute();
        }
    }
}
