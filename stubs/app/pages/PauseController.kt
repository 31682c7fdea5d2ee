/*
 * Stand-ins for the firmware transfer library's pause control (renamed, not served) that
 * PrefsHolder kind 6 implements and waits on; no job of this build pauses a transfer.
 */
package app.pages

import kotlinx.coroutines.sync.Semaphore

interface PausableTask {
    fun pause()

    fun resume()

    fun cancel()
}

interface PauseController {
    val resumeSignal: Semaphore

    suspend fun awaitResume(task: PausableTask)
}
