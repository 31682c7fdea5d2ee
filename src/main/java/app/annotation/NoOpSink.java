/*
 * A FrameTimingTracker whose start, addSample, close and recordElapsed overrides all do nothing,
 * shared through one INSTANCE.
 */
package app.annotation;

public final class NoOpSink extends FrameTimingTracker {
    /**
     * The tag goes only to the superclass constructor.
     */
    public static final NoOpSink INSTANCE = new NoOpSink("unusedTag");

    public NoOpSink(String str) {
        super(str);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void addSample(long time) {
    }

    @Override
    public final void close() {
    }

    @Override
    public final void recordElapsed(long time) {
    }
}
