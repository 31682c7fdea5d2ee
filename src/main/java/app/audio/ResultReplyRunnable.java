/*
 * Replies to a MethodChannel result with the stored payload map, packaged as a Runnable so the
 * reply can be posted. Both actions call success with the payload. The default branch also reads
 * DirectPayPlugin.activeChannel, which initializes that class if that has not happened yet.
 */
package app.audio;

import app.pay.DirectPayPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ResultReplyRunnable implements Runnable {
    public final int action;
    public final MethodChannel.Result result;
    public final Map payload;

    public ResultReplyRunnable(MethodChannel.Result result, Map payload, int action) {
        this.action = action;
        this.result = result;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.result.success(this.payload);
                return;
            default:
                MethodChannel methodChannel = DirectPayPlugin.activeChannel;
                this.result.success(this.payload);
                return;
        }
    }
}
