/*
 * Stand-ins for the camera library's capture and processing nodes (renamed internals, not served)
 * whose static handlers app.components.CaptureNodeImageListener and ProcessingNodeConsumer call.
 * No camera runs in this build, so the handlers throw UnsupportedOperationException.
 */
package app.components

import androidx.camera.core.impl.ImageReaderProxy

class CaptureNode {
    companion object {
        @JvmStatic
        fun e(node: CaptureNode, reader: ImageReaderProxy): Unit = throw UnsupportedOperationException("no camera in this build")

        @JvmStatic
        fun a(node: CaptureNode, reader: ImageReaderProxy): Unit = throw UnsupportedOperationException("no camera in this build")
    }
}

class ProcessingNode {
    class InputPacket

    companion object {
        @JvmStatic
        fun c(node: ProcessingNode, packet: InputPacket): Unit = throw UnsupportedOperationException("no camera in this build")

        @JvmStatic
        fun e(node: ProcessingNode, packet: InputPacket): Unit = throw UnsupportedOperationException("no camera in this build")
    }
}
