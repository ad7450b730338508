/*
 * Completes its one task with a result or an exception; a second call of either throws
 * IllegalStateException.
 */
package app.tasks;

/**
 * The side that completes a PendingTask.
 */
public class TaskSource<T> {

    public final PendingTask<T> task = new PendingTask<>();

    public void setResult(T result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
