package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import executor.SequentialExecutor;
import executor.WorkerState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The sequential worker drains its queue in order, past a failing task, and leaves it idle. */
public class TaskRunnableTest {
    @Test
    public void workerDrainsTheQueueInOrderAndSurvivesAFailingTask() {
        SequentialExecutor executor = new SequentialExecutor();
        List<String> ran = new ArrayList<>();
        TaskRunnable worker = new TaskRunnable(executor);
        executor.queue.add(() -> ran.add("first"));
        executor.queue.add(() -> {
            throw new IllegalStateException("broken");
        });
        executor.queue.add(() -> ran.add("third " + worker));
        worker.run();
        assertEquals(2, ran.size());
        assertEquals("first", ran.get(0));
        // While a task runs, the worker names it.
        assertTrue(ran.get(1).startsWith("third SequentialExecutorWorker{running="));
        assertEquals(WorkerState.IDLE, executor.workerState);
        assertEquals(1, executor.workerRunCount);
        assertEquals("SequentialExecutorWorker{state=IDLE}", worker.toString());
    }
}
