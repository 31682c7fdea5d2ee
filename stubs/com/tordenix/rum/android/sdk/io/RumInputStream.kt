/*
 * Stand-in for the RUM SDK's response stream wrapper (not in the tree, not served), one class for
 * both connection wrappers: a read that fails records the error on the connection's resource.
 */
package com.tordenix.rum.android.sdk.io

import com.tordenix.rum.capture.resource.httpurlconnection.RumHttpURLConnection
import com.tordenix.rum.capture.resource.httpurlconnection.RumHttpsURLConnection
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

class RumInputStream private constructor(input: InputStream, private val onError: (IOException) -> Unit) : FilterInputStream(input) {
    constructor(input: InputStream, connection: RumHttpURLConnection) : this(input, connection::recordIoError)

    constructor(input: InputStream, connection: RumHttpsURLConnection) : this(input, connection::recordIOError)

    override fun read(): Int = guard { super.read() }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = guard { super.read(buffer, offset, length) }

    private inline fun guard(read: () -> Int): Int = try {
        read()
    } catch (e: IOException) {
        onError(e)
        throw e
    }
}
