/*
 * Adapts three different targets to the Executor interface. execute() hands each runnable to a
 * static helper for UseCaseThreads, a Choreographer or a SimpleBasePlayer, chosen by the mode set
 * at construction.
 */
package androidx.camera.camera2.impl;

import android.view.Choreographer;

import androidx.compose.ui.text.input.TextInputServiceAndroid_androidKt;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.SimpleBasePlayerHooks;

import java.util.concurrent.Executor;

public final class r_2 implements Executor {

    // Selects where execute() posts the runnable.
    public final int a;

    public final Object b;

    /**
     * b must match the mode's type: 0 needs UseCaseThreads, 1 needs a Choreographer, and anything
     * else needs a SimpleBasePlayer, or execute() throws ClassCastException.
     */
    public r_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.a) {
            case 0:
                UseCaseThreads.b((UseCaseThreads) this.b, runnable);
                return;
            case 1:
                TextInputServiceAndroid_androidKt.b((Choreographer) this.b, runnable);
                return;
            default:
                SimpleBasePlayerHooks.t((SimpleBasePlayer) this.b, runnable);
                return;
        }
    }
}
