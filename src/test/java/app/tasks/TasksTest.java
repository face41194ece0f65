/*
 * Unit tests for the two task dispatchers, run without threads. The executor only queues
 * runnables, so each test can check what was queued and that the listener gets nothing until the
 * queue runs. TaskCompletionSource passes only successful tasks, OnCompleteDispatcher only failed
 * ones, and neither queues anything without a listener.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * The method reference makes execute append to queued instead of running anything.
     */
    private final Executor executor = queued::add;
    private final List<Object> received = new ArrayList<>();

    private void runQueued() {
        // Runs the queued work in order, then empties the queue so a later call does not repeat
        // it.
        queued.forEach(Runnable::run);
        queued.clear();
    }

    @Test
    public void aTaskThatSucceededReachesTheListenerOnItsExecutorThroughTaskCompletionSource() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>(executor, received::add);
        source.onComplete(new Task<>(false, false, "failed"));
        source.onComplete(new Task<>(false, true, "canceled"));
        assertEquals(0, queued.size());

        source.onComplete(new Task<>(true, false, "done"));
        // Still empty, because delivery happens only when the queued runnable runs.
        assertEquals(List.of(), received);
        runQueued();
        assertEquals(List.of("done"), received);
    }

    @Test
    public void aTaskThatFailedReachesTheListenerOnItsExecutorThroughOnCompleteDispatcher() {
        OnCompleteDispatcher<String> dispatcher = new OnCompleteDispatcher<>(executor, received::add);
        dispatcher.onComplete(new Task<>(true, false, "done"));
        dispatcher.onComplete(new Task<>(false, true, "canceled"));
        assertEquals(0, queued.size());

        dispatcher.onComplete(new Task<>(false, false, "failed"));
        assertEquals(List.of(), received);
        runQueued();
        assertEquals(List.of("failed"), received);
    }

    @Test
    public void withoutAListenerNothingIsDispatched() {
        new TaskCompletionSource<String>(executor, null).onComplete(new Task<>(true, false, "done"));
        new OnCompleteDispatcher<String>(executor, null).onComplete(new Task<>(false, false, "failed"));
        assertEquals(0, queued.size());
    }
}
