/*
 * Checks PendingTask chaining: a failure skips onSuccessTask and reaches the complete listener
 * unchanged, and continueWithTask runs on its executor and passes on the returned task's result.
 * Also checks that CommonUtils normalizes and encodes paths.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.Looping;
import app.common.CommonUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Test
    public void aFailedTaskSkipsOnSuccessTaskAndReachesTheCompleteListener() throws Exception {
        IOException failure = new IOException("offline");
        TaskSource<String> source = new TaskSource<>();
        AtomicReference<PendingTask<String>> completed = new AtomicReference<>();
        boolean[] ranContinuation = {false};
        source.task.onSuccessTask(value -> {
            ranContinuation[0] = true;
            return CommonUtils.forResult(value);
        }).addOnCompleteListener(completed::set);
        // Failing only after the chain is built makes every callback wait in its queue first.
        source.setException(failure);

        // The complete listener runs on the main looper, so the looper must be run.
        Looping.until(() -> completed.get() != null);
        assertFalse(ranContinuation[0]);
        assertFalse(completed.get().isSuccessful());
        assertSame(failure, completed.get().getException());
    }

    @Test
    public void continueWithTaskRunsOnTheGivenExecutorAndPassesOnTheReturnedResult() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Takes the pool's only thread, so the continuation's thread can be compared to it.
        Thread executorThread = executor.submit(Thread::currentThread).get();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        AtomicReference<String> result = new AtomicReference<>();
        CommonUtils.forResult(20).continueWithTask(executor, task -> {
            ranOn.set(Thread.currentThread());
            // A result of 20 plus 1 makes the string got 21.
            return CommonUtils.call(executor, () -> "got " + (task.getResult() + 1));
        }).addOnSuccessListener(result::set);

        Looping.until(() -> result.get() != null);
        assertSame(executorThread, ranOn.get());
        assertEquals("got 21", result.get());
    }

    @Test
    public void pathsLoseStraySlashesAndGetEachSegmentEncoded() {
        // Leading, trailing and doubled slashes go; encoding then turns each space into %20 and
        // leaves the slashes alone.
        String normalized = CommonUtils.normalizePath("/ads//summer sale/big ad.png/");
        assertEquals("ads/summer sale/big ad.png", normalized);
        assertEquals("ads/summer%20sale/big%20ad.png", CommonUtils.encodePath(normalized));
    }
}
