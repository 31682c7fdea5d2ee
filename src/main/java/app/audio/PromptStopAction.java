/*
 * Stops prompt playback after a loss of audio focus. It reports the change to the "prompt" stream
 * as stop_call and clears any delayed focus. It then posts a map holding the focus change and the
 * generation value to the prompt focus event sink. AudioFocusListener runs it either at once or
 * through its delayed retries.
 */
package app.audio;

public final class PromptStopAction implements wc.a_2 {
    public final VoiceBroadcastController controller;
    public final int focusChange;
    public final Integer generation;

    public PromptStopAction(VoiceBroadcastController voiceBroadcastController, int focusChange, Integer generation) {
        this.controller = voiceBroadcastController;
        this.focusChange = focusChange;
        this.generation = generation;
    }

    @Override
    public final Object invoke() {
        VoiceBroadcastController voiceBroadcastController = this.controller;
        voiceBroadcastController.emitFocusChange(this.focusChange, "prompt", "stop_call");
        voiceBroadcastController.clearDelayedFocus();
        hc.k_2[] pairs = new hc.k_2[2];
        pairs[0] = new hc.k_2("change", Integer.valueOf(this.focusChange));
        pairs[1] = new hc.k_2("generation", this.generation);
        // The map is posted rather than sent directly, so the sink is called on the main handler's
        // thread. Action 0 selects promptFocusSink, and nothing is sent when that sink is null.
        voiceBroadcastController.mainHandler.post(new EventSinkRunnable(voiceBroadcastController, ic.h0_2.b(pairs), 0));
        return hc.t_2.a;
    }
}
