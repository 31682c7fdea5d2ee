/*
 * Copies an input stream to an output stream in 8192-byte chunks, and reads a whole stream into a
 * byte array.
 */
package app.util

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max

internal fun InputStream.copyStream(output: OutputStream): Long {
	var nread = 0L
	val buf = ByteArray(8192)
	var n: Int = read(buf)
	// read returns -1 at end of stream; a 0-byte read writes nothing and the loop goes on.
	while (0 <= n) {
		output.write(buf, 0, n)
		nread += n.toLong()
		n = read(buf)
	}
	return nread
}

internal fun InputStream.readStreamBytes(): ByteArray {
	val buffer =
		ByteArrayOutputStream(max(8192, this.available()))
	this.copyStream(buffer)
	return buffer.toByteArray()
}
