/*
 * Extension helpers that give a signature algorithm's key-factory name and copy out a DataRef's
 * bytes.
 */
package com.mapbox.common.crypto

import com.mapbox.bindgen.DataRef
import java.nio.ByteBuffer

internal fun SignatureAlgorithm.keyName(): String {
    return when (this) {
        SignatureAlgorithm.ECDSA -> "EC"
    }
}

internal fun DataRef.asByteArray(): ByteArray {
    val buffer: ByteBuffer = this.buffer
    val dst = ByteArray(buffer.capacity())
    // Reads from the buffer's current position and advances it.
    buffer.get(dst)
    return dst
}
