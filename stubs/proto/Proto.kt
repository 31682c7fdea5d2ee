/*
 * Stand-ins for a renamed protobuf runtime's message description and generated adapter (not
 * served under these names) that app.util2.MessageBuilder creates; the adapter keeps what it is
 * made from. Its encoding and syntax are the served Wire runtime's.
 */
package proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class MessageSpec(@JvmField val messageClass: Class<*>, @JvmField val value: Any?)

class GeneratedAdapter(
    val spec: MessageSpec,
    val encoding: FieldEncoding,
    val type: Class<*>,
    val syntax: Syntax,
    val identity: Any?,
)
