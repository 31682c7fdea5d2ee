/*
 * Handles a loss of audio focus for the controller in two modes: mode 0 handles the stream session
 * and any other mode handles the prompt. Only -1 and -2 (AUDIOFOCUS_LOSS and
 * AUDIOFOCUS_LOSS_TRANSIENT) are acted on; all other changes are ignored. When the audio manager's
 * mode is not 0 (MODE_NORMAL), playback stops at once as a call. Otherwise a continue event is
 * emitted, and two delayed tasks are posted on the main handler at retryDelaysMs[0] and
 * retryDelaysMs[1].
 */
package app.audio;

import android.media.AudioManager;

import app.channel.BackgroundTask;
import app.pipeline.ThunkInvoker;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int mode;
    public final VoiceBroadcastController controller;

    public AudioFocusListener(VoiceBroadcastController voiceBroadcastController, int mode) {
        this.mode = mode;
        this.controller = voiceBroadcastController;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (this.mode) {
            case 0:
                if (focusChange == -2 || focusChange == -1) {
                    VoiceBroadcastController voiceBroadcastController = this.controller;
                    String sessionId = voiceBroadcastController.sessionId;
                    // With no active session id there is nothing to stop, so the focus loss is
                    // ignored.
                    if (sessionId != null) {
                        if (voiceBroadcastController.audioManager.getMode() != 0) {
                            voiceBroadcastController.emitFocusChange(focusChange, "stream", "stop_call");
                            voiceBroadcastController.stopPlayback("call", true);
                        } else {
                            voiceBroadcastController.emitFocusChange(focusChange, "stream", "continue");
                            ThunkInvoker thunkInvoker = new ThunkInvoker(8, voiceBroadcastController, sessionId);
                            StreamCheckAction streamCheckAction = new StreamCheckAction(voiceBroadcastController, focusChange, 1);
                            // Both delayed tasks share the same check and stop actions, so
                            // retryDelaysMs must hold at least two entries.
                            for (int index = 0; index < 2; index++) {
                                voiceBroadcastController.mainHandler.postDelayed(new BackgroundTask(thunkInvoker, voiceBroadcastController, streamCheckAction, 4), VoiceBroadcastController.retryDelaysMs[index]);
                            }
                        }
                    }
                }
                break;
            default:
                if (focusChange == -2 || focusChange == -1) {
                    VoiceBroadcastController voiceBroadcastController2 = this.controller;
                    // lastFocusChange is what the prompt stop payload carries under "generation".
                    Integer lastFocusChange = voiceBroadcastController2.lastFocusChange;
                    // focusGeneration is captured now so that StreamCheckAction kind 0 can later
                    // tell whether it changed before the delayed task ran.
                    int focusGeneration = voiceBroadcastController2.focusGeneration;
                    PromptStopAction promptStopAction = new PromptStopAction(voiceBroadcastController2, focusChange, lastFocusChange);
                    if (voiceBroadcastController2.audioManager.getMode() != 0) {
                        // In a non-normal audio mode the prompt stop runs immediately on this
                        // listener's thread, with no delay.
                        promptStopAction.invoke();
                    } else {
                        voiceBroadcastController2.emitFocusChange(focusChange, "prompt", "continue");
                        StreamCheckAction streamCheckAction2 = new StreamCheckAction(voiceBroadcastController2, focusGeneration, 0);
                        for (int index = 0; index < 2; index++) {
                            voiceBroadcastController2.mainHandler.postDelayed(new BackgroundTask(streamCheckAction2, voiceBroadcastController2, promptStopAction, 4), VoiceBroadcastController.retryDelaysMs[index]);
                        }
                    }
                }
                break;
        }
    }
}
