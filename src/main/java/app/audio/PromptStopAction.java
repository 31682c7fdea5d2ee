/*
 * Stops prompt playback after a loss of audio focus. It reports the change to the "prompt" stream
 * as stop_call and clears any delayed focus. It then posts a map holding the focus change and the
 * generation value to the prompt focus event sink. AudioFocusListener runs it either at once or
 * through its delayed retries.
 */
package app.audio;

public final class PromptStopAction implements kotlin.jvm.functions.Function0<Object> {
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
        kotlin.Pair[] pairs = new kotlin.Pair[2];
        pairs[0] = new kotlin.Pair("change", Integer.valueOf(this.focusChange));
        pairs[1] = new kotlin.Pair("generation", this.generation);
        // The map is posted rather than sent directly, so the sink is called on the main handler's
        // thread. Action 0 selects duckingSink, and nothing is sent when that sink is null.
        voiceBroadcastController.mainHandler.post(new EventSinkRunnable(voiceBroadcastController, kotlin.collections.MapsKt.hashMapOf(pairs), 0));
        return kotlin.Unit.INSTANCE;
    }
}
