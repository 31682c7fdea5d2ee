/*
 * Task acting on the controller's playback. Action 0 and the default both check playback progress.
 * Action 1 stops playback with reason play_failed and action 2 with write_failed, each passing
 * true.
 */
package app.audio;

public final class PlayerRunnable implements Runnable {
    public final int action;
    public final VoiceBroadcastController controller;

    public PlayerRunnable(VoiceBroadcastController voiceBroadcastController, int action) {
        this.action = action;
        this.controller = voiceBroadcastController;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.controller.checkPlaybackProgress();
                break;
            case 1:
                this.controller.stopPlayback("play_failed", true);
                break;
            case 2:
                this.controller.stopPlayback("write_failed", true);
                break;
            default:
                this.controller.checkPlaybackProgress();
                break;
        }
    }
}
