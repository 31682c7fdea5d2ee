/*
 * The audio recorder's state as its listener hears it: recording, paused, or stopped.
 */
package app.audio

enum class RecorderState {
    RECORD,
    PAUSE,
    STOP,
}
