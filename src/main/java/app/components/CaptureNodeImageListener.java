/*
 * Turns an image-available callback into one of two static handlers on a captured CaptureNode,
 * picked by the kind fixed at construction and given the reader that fired.
 */
package app.components;

import androidx.camera.core.impl.ImageReaderProxy;

/** Forwards an available image to one of two capture node handlers, chosen by {@link #a}. */
public final class CaptureNodeImageListener implements ImageReaderProxy.OnImageAvailableListener {
    public final int a;
    public final CaptureNode b;

    public CaptureNodeImageListener(CaptureNode captureNode, int kind) {
        this.a = kind;
        this.b = captureNode;
    }

    @Override // androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
    public final void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        switch (this.a) {
            case 0:
                CaptureNode.e(this.b, imageReaderProxy);
                break;
            // Every kind except 0 reaches this handler, so only kind 0 selects the other one.
            default:
                CaptureNode.a(this.b, imageReaderProxy);
                break;
        }
    }
}
