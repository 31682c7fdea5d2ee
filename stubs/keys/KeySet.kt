/*
 * Stand-in for a sign-in SDK's key set (renamed, not served) whose bytes MultiTaskHolder.buildPayload
 * packs.
 */
package keys

interface KeySet {
    val typeByte: Byte
    val flagByte: Byte
    val keyBytes: ByteArray

    fun ensureLoaded()
}
