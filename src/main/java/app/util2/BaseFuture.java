/*
 * A future as TaskRunnable kind 0 reads it: whether it is done, and its result.
 */
package app.util2;

import java.util.concurrent.ExecutionException;

public interface BaseFuture {
    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;
}
