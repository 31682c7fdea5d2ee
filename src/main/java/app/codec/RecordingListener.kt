/*
 * Told when a codec session has written the end of its track.
 */
package app.codec

fun interface RecordingListener {
    fun onFinished()
}
