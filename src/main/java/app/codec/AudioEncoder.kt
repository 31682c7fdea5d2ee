/*
 * What the recording loop hands the microphone's bytes to: started once, written in order,
 * stopped once, when its output is complete.
 */
package app.codec

interface AudioEncoder {
    fun start()

    fun write(bytes: ByteArray)

    fun stop()
}
