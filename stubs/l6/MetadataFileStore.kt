/*
 * Stand-in for the crash-reporting SDK's session metadata store (a renamed internal, not served):
 * the writes, the file store and the static helpers that androidx.camera.camera2.impl.ActionRunnable
 * kind 24 uses. The crash-reporting SDK is not in this build.
 */
package l6

import files.FileStore
import java.io.File
import java.nio.charset.Charset

interface MetadataFileStore {
    val fileStore: FileStore

    fun writeUserId(sessionId: String, userId: String)

    fun writeKeys(sessionId: String, keys: Map<*, *>, isInternal: Boolean)

    companion object {
        @JvmField
        val CHARSET: Charset = Charsets.UTF_8

        @JvmStatic
        fun rolloutsToJson(rollouts: List<*>): String = throw UnsupportedOperationException("no crash-reporting SDK in this build")

        @JvmStatic
        fun deleteFile(file: File) {
            file.delete()
        }
    }
}
