/*
 * Stand-ins for a file-system library's resource scanner under renamed names (its internal zip
 * reading, which no served package exposes): the scanner with its class loader and file system,
 * the directory entry and the static hooks that app.pipeline.DelegatingInvoker kind 14 uses while
 * it lists the class loader's resource roots. Nothing in this build creates a scanner.
 */
package df

import java.io.Closeable

abstract class e {
    abstract val b: ClassLoader
    abstract val c_3: Files

    interface Files {
        fun q(path: Any?): Handle
    }

    interface Handle : Closeable {
        fun size(): Long

        fun b(offset: Long): Any?
    }

    companion object {
        /** The root that every archive is paired with. */
        val e_2: Any? = null
    }
}

interface f {
    val a: Any?
    val h: Long
}

abstract class b_2 {
    companion object {
        @JvmStatic
        fun b(entries: List<f>): Any? = throw UnsupportedOperationException("no zip file system in this build")

        @JvmStatic
        fun c(value: Int): String = throw UnsupportedOperationException("no zip file system in this build")

        @JvmStatic
        fun d(source: cf.f0_2): f = throw UnsupportedOperationException("no zip file system in this build")
    }
}
