/*
 * A queue task whose background step empties the dispatcher's last state and whose main-thread
 * step passes the queue on to the next task.
 */
package app.viewability;

/**
 * Forgets the last published state in queue order, so that a restarted scan publishes again.
 */
public class FlushTask extends BackgroundTask {

    public final StateDispatcher dispatcher;

    public FlushTask(StateDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Object doInBackground(Object[] params) {
        dispatcher.clearState();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Assumes TaskQueue.enqueue ran this task, since enqueue is what sets listener to the
        // queue.
        TaskQueue queue = (TaskQueue) this.listener;
        queue.currentTask = null;
        queue.runNext();
    }
}
