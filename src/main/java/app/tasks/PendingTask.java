/*
 * Holds a single completion and the callbacks waiting for it. Every listener and continuation goes
 * through whenComplete, which queues a callback or, once the task is done, runs it at once, and
 * finish drains that queue. Each callback only hands its action to an executor. continueWithTask
 * links a new task to the task its continuation returns, and onSuccessTask builds on that by
 * passing failures straight through.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result or the exception of some work, set once. Listeners and continuations given no
 * executor run on the main thread; one added after completion still runs.
 */
public class PendingTask<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception exception);
    }

    public interface OnCompleteListener<T> {
        void onComplete(PendingTask<T> task);
    }

    /** Gets the finished task and returns the next one. */
    public interface Continuation<T, R> {
        R then(PendingTask<T> task) throws Exception;
    }

    /** Gets the result of a successful task and returns the next one. */
    public interface SuccessContinuation<T, R> {
        PendingTask<R> then(T result) throws Exception;
    }

    private boolean complete;
    private T result;
    private Exception exception;
    /**
     * Callbacks added before completion, each of which hands its action to an executor; finish
     * empties it.
     */
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Package-private, so code outside app.tasks cannot finish a task. The callbacks are copied
     * under the lock but run after it is released, on the finishing thread, so no executor is
     * called while the lock is held.
     */
    void finish(T result, Exception exception) {
        List<Runnable> callbacks;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("The task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    /**
     * The complete check and the add share the lock, so a callback is either queued before finish
     * copies the list or runs here; it is never lost or run twice.
     */
    private void whenComplete(Executor executor, Runnable action) {
        Runnable callback = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                waiting.add(callback);
                return;
            }
        }
        callback.run();
    }

    public PendingTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Success listeners always run on the main looper, and a failed task skips them.
        whenComplete(TaskExecutors.MAIN_THREAD, () -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public PendingTask<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenComplete(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public PendingTask<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(TaskExecutors.MAIN_THREAD, () -> listener.onComplete(this));
        return this;
    }

    /**
     * The next task ends however the returned task ends; an exception thrown by the continuation
     * fails it instead.
     */
    public <R> PendingTask<R> continueWithTask(Executor executor, Continuation<T, PendingTask<R>> continuation) {
        PendingTask<R> next = new PendingTask<>();
        whenComplete(executor, () -> {
            try {
                PendingTask<R> returned = continuation.then(this);
                // Runnable::run finishes next directly on the thread that completes the returned
                // task.
                returned.whenComplete(Runnable::run, () -> next.finish(returned.result, returned.exception));
            } catch (Exception e) {
                next.finish(null, e);
            }
        });
        return next;
    }

    public <R> PendingTask<R> onSuccessTask(SuccessContinuation<? super T, R> continuation) {
        return onSuccessTask(TaskExecutors.MAIN_THREAD, continuation);
    }

    /** A failure skips the continuation and passes straight on to the returned task. */
    public <R> PendingTask<R> onSuccessTask(Executor executor, SuccessContinuation<? super T, R> continuation) {
        // A failure is rewrapped in a new, already finished task, which continueWithTask then
        // passes on.
        return continueWithTask(executor, task -> {
            if (task.exception != null) {
                PendingTask<R> failed = new PendingTask<>();
                failed.finish(null, task.exception);
                return failed;
            }
            return continuation.then(task.result);
        });
    }
}
