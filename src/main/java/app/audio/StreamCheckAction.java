/*
 * Runs one of three actions, chosen by kind. Kind 0 tests whether the controller's focusGeneration
 * still equals value. Kind 1 reports a stream stop_call and stops playback with reason "call". Any
 * other kind tests whether the FlutterBridge is active, playing and at generation value.
 */
package app.audio;

import app.bridge.FlutterBridge;

public final class StreamCheckAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final Object target;
    public final int value;

    public StreamCheckAction(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Returns true only while focusGeneration is unchanged from the value captured
                // when the action was built.
                return Boolean.valueOf(((VoiceBroadcastController) this.target).focusGeneration == this.value);
            case 1:
                VoiceBroadcastController voiceBroadcastController = (VoiceBroadcastController) this.target;
                voiceBroadcastController.emitFocusChange(this.value, "stream", "stop_call");
                voiceBroadcastController.stopPlayback("call", true);
                return kotlin.Unit.INSTANCE;
            default:
                FlutterBridge flutterBridge = (FlutterBridge) this.target;
                return Boolean.valueOf(flutterBridge.active && flutterBridge.playing && flutterBridge.generation == this.value);
        }
    }
}
