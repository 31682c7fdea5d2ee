/*
 * Walks a segmented buffer cursor one segment at a time, XOR-ing each readable range and carrying
 * the key position across segments.
 */
package app.util

import okio.Buffer.UnsafeCursor as BufferCursor

// XORs every byte the cursor walks over with the repeating key, in place
fun xorDecode(cursor: BufferCursor, key: ByteArray) {
  var xorIdx = 0
  do {
    val lo = cursor.data
    var pos = cursor.start
    val hi = cursor.end
    if (lo != null) {
      while (pos < hi) {
        // Wrapping first keeps the key continuous: a 3-byte key over two 2-byte segments uses key
        // bytes 0,1 then 2,0.
        xorIdx %= key.size
        lo[pos] = (lo[pos].toInt() xor key[xorIdx].toInt()).toByte()
        pos++
        xorIdx++
      }
    }
    if (cursor.offset == cursor.buffer!!.size) throw IllegalStateException("no more bytes")
    val offset = cursor.offset
  } while (cursor.seek(if (offset == -1L) 0L else offset + (cursor.end - cursor.start)) != -1)
}
