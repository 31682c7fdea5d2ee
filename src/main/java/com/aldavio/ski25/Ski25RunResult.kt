/*
 * Wraps a native result object, identified by a handle, and copies its data into caller-supplied
 * direct buffers through JNI calls. Every public accessor first gets the handle from handle(),
 * which fails once the object is closed. A buffer passed to an accessor goes through direct(),
 * which rejects heap buffers and sets the buffer to little-endian order. The paged variants also
 * pass a page index and an IntArray to native code. close() releases the native object at most
 * once, even when several threads call it.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

class Ski25RunResult internal constructor(nativeHandle: Long) : AutoCloseable {

    /**
     * Volatile so the zero written by close is visible to other threads; accessors still read it
     * only through handle().
     */
    @Volatile
    private var nativeHandle: Long = nativeHandle

    /**
     * The compareAndSet in close flips this flag once, so only one caller ever reaches
     * nativeDestroy.
     */
    private val closed = AtomicBoolean(false)

    /**
     * require throws IllegalArgumentException for a heap buffer; the order() call changes the
     * caller's buffer itself, so it stays little-endian after the call returns.
     */
    private fun direct(buffer: ByteBuffer): ByteBuffer {
        require(buffer.isDirect)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        return buffer
    }

    private fun handle(): Long {
        // Throws IllegalStateException after close, before any native call is made with the
        // handle.
        check(closed.get().not())
        return nativeHandle
    }

    override fun close() {
        // A second or concurrent close finds the flag already true and does nothing.
        if (closed.compareAndSet(false, true)) {
            val handle = nativeHandle
            // The handle is copied to a local first so that destroy still receives the real value
            // after the field is zeroed.
            nativeHandle = 0L
            nativeDestroy(handle)
        }
    }

    fun header(out: ByteBuffer): Int = nativeHeader(handle(), direct(out))

    fun gpsCount(out: ByteBuffer): Int = nativeGpsCount(handle(), direct(out))

    fun copyGps(buffer: ByteBuffer?, capacity: Int): Int {
        // A null buffer is passed to native code unchecked; a non-null one must be direct, or the
        // call throws before reaching native code.
        buffer?.let { direct(it) }
        return nativeCopyGps(handle(), buffer, capacity)
    }

    fun copyGpsPage(pageIndex: Int, buffer: ByteBuffer?, capacity: Int, written: IntArray): Int {
        // The page index, capacity and written array go to native code as given; none of them is
        // checked here.
        buffer?.let { direct(it) }
        return nativeCopyGpsPage(handle(), pageIndex, buffer, capacity, written)
    }

    fun copySegments(buffer: ByteBuffer?, capacity: Int): Int {
        buffer?.let { direct(it) }
        return nativeCopySegments(handle(), buffer, capacity)
    }

    fun copySegmentsPage(pageIndex: Int, buffer: ByteBuffer?, capacity: Int, written: IntArray): Int {
        buffer?.let { direct(it) }
        return nativeCopySegmentsPage(handle(), pageIndex, buffer, capacity, written)
    }

    fun copyTurns(buffer: ByteBuffer?, capacity: Int): Int {
        buffer?.let { direct(it) }
        return nativeCopyTurns(handle(), buffer, capacity)
    }

    fun copyTurnsPage(pageIndex: Int, buffer: ByteBuffer?, capacity: Int, written: IntArray): Int {
        buffer?.let { direct(it) }
        return nativeCopyTurnsPage(handle(), pageIndex, buffer, capacity, written)
    }

    fun copyStages(buffer: ByteBuffer?, capacity: Int): Int {
        buffer?.let { direct(it) }
        return nativeCopyStages(handle(), buffer, capacity)
    }

    fun copyBlocks(buffer: ByteBuffer?, capacity: Int): Int {
        buffer?.let { direct(it) }
        return nativeCopyBlocks(handle(), buffer, capacity)
    }

    fun copyBlocksPage(pageIndex: Int, buffer: ByteBuffer?, capacity: Int, written: IntArray): Int {
        buffer?.let { direct(it) }
        return nativeCopyBlocksPage(handle(), pageIndex, buffer, capacity, written)
    }

    /**
     * JNI binds these to native symbols; the native library must be loaded before the first call,
     * or the call throws UnsatisfiedLinkError.
     */
    private external fun nativeDestroy(handle: Long)
    private external fun nativeHeader(handle: Long, out: ByteBuffer): Int
    private external fun nativeGpsCount(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyGps(handle: Long, buffer: ByteBuffer?, capacity: Int): Int
    private external fun nativeCopyGpsPage(
        handle: Long,
        pageIndex: Int,
        buffer: ByteBuffer?,
        capacity: Int,
        written: IntArray,
    ): Int
    private external fun nativeCopySegments(handle: Long, buffer: ByteBuffer?, capacity: Int): Int
    private external fun nativeCopySegmentsPage(
        handle: Long,
        pageIndex: Int,
        buffer: ByteBuffer?,
        capacity: Int,
        written: IntArray,
    ): Int
    private external fun nativeCopyTurns(handle: Long, buffer: ByteBuffer?, capacity: Int): Int
    private external fun nativeCopyTurnsPage(
        handle: Long,
        pageIndex: Int,
        buffer: ByteBuffer?,
        capacity: Int,
        written: IntArray,
    ): Int
    private external fun nativeCopyStages(handle: Long, buffer: ByteBuffer?, capacity: Int): Int
    private external fun nativeCopyBlocks(handle: Long, buffer: ByteBuffer?, capacity: Int): Int
    private external fun nativeCopyBlocksPage(
        handle: Long,
        pageIndex: Int,
        buffer: ByteBuffer?,
        capacity: Int,
        written: IntArray,
    ): Int
    companion object {
        /**
         * Limits published as compile-time constants; GPS pages have a separate, larger cap than
         * the other paged kinds.
         */
        const val GPS_PAGE_MAX_SAMPLES = 4096
        const val PAGE_MAX_ITEMS = 1024
    }
}
