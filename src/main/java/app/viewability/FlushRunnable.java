/*
 * Runnable that queues a FlushTask on the tracker's dispatcher queue.
 */
package app.viewability;

public class FlushRunnable implements Runnable
{
    public final ViewabilityTracker tracker;

    public FlushRunnable(ViewabilityTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void run()
    {
        StateDispatcher dispatcher = tracker.dispatcher;
        dispatcher.taskQueue.enqueue(new FlushTask(dispatcher));
    }
}
