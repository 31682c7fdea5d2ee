/*
 * Stand-in for the crash-reporting SDK's file store (renamed, not served): the root folder of the
 * settings cache that MultiTaskHolder kind 25 reads, and the session files that
 * androidx.camera.camera2.impl.ActionRunnable kind 24 writes.
 */
package files

interface FileStore {
    val rootDir: Any?

    fun getSessionFile(sessionId: String, name: String): java.io.File
}
