/*
 * Task for the recorder's worker handler. Action 0 flushes the current batch, and any other action
 * stops sensing; ImuStreamHandler.onCancel posts action 1.
 */
package app.audio;

public final class ImuRunnable implements Runnable {
    public final int action;
    public final ImuRecorder recorder;

    public ImuRunnable(ImuRecorder imuRecorder, int action) {
        this.action = action;
        this.recorder = imuRecorder;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.recorder.flushBatch();
                return;
            default:
                this.recorder.stopSensing();
                return;
        }
    }
}
