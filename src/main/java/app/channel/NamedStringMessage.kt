/*
 * A named string message with the error it answers, if any, as AppMessageCodec carries it under
 * tag 0x82 and androidx.camera.camera2.impl.ActionRunnable kind 22 pushes it.
 */
package app.channel

class NamedStringMessage(val error: String?, val name: String, val message: String) {
    fun toList(): List<Any?> = listOf(error, name, message)
}
