/*
 * Keeps a task's progress under its lock, refreshes what shows it and dispatches each update;
 * running is cleared when a task has finished.
 */
package app.util2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ProgressController {
    public final Object lock = new Object();
    public final AtomicBoolean running = new AtomicBoolean();
    public float progress;

    public abstract void refresh(boolean force);

    public abstract void dispatchProgress(Object owner, Object key, Float progress, Object extra);
}
