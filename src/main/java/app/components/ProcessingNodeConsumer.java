/*
 * Turns a Consumer callback into one of two static handlers on a captured ProcessingNode, casting
 * each accepted value to an input packet.
 */
package app.components;

import androidx.core.util.Consumer;

/** Passes an input packet to one of two processing node handlers, chosen by {@link #a}. */
public final class ProcessingNodeConsumer implements Consumer {
    public final int a;
    public final ProcessingNode b;

    public ProcessingNodeConsumer(ProcessingNode processingNode, int kind) {
        this.a = kind;
        this.b = processingNode;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object packet) {
        switch (this.a) {
            case 0:
                ProcessingNode.c(this.b, (ProcessingNode.InputPacket) packet);
                break;
            // Any kind other than 0 selects this handler; a value that is not an InputPacket fails
            // the cast.
            default:
                ProcessingNode.e(this.b, (ProcessingNode.InputPacket) packet);
                break;
        }
    }
}
