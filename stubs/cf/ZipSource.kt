/*
 * Stand-ins for a file-system library's buffered source and zip file system under renamed names
 * (internals that no served package exposes): what app.pipeline.DelegatingInvoker kind 14 reads an
 * archive's end records and directory with. Nothing in this build opens an archive.
 */
package cf

import java.io.Closeable

interface f0_2 : Closeable {
    fun h(): Int

    fun n(): Short

    fun j(): Long

    fun skip(byteCount: Long)

    fun q(byteCount: Long): Any?
}

abstract class b_2 {
    companion object {
        @JvmStatic
        fun c(source: Any?): f0_2 = throw UnsupportedOperationException("no zip file system in this build")
    }
}

class o0_2(val path: Any?, val files: Any?, val index: Any?)
