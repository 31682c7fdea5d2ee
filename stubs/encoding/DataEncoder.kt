/*
 * Stand-ins for the encoding library's JSON data encoder (renamed internals, not served under
 * these names) that codec.WrappedSink encodes a message to text with: the configuration (object
 * and value encoders by class, the encoder for other classes, whether null fields are left out)
 * and the writer, which writes a value and each field that an encoder adds as JSON to its output.
 * Strings, numbers, booleans, collections and maps are written as such; another object goes to its
 * class's value encoder, which adds one value, or else to its object encoder (or the default one)
 * inside a JSON object.
 */
package encoding

import com.google.gson.stream.JsonWriter
import java.io.Writer

interface EncoderConfig {
    val encoders: Map<Class<*>, BinderInterface>
    val valueEncoders: Map<Class<*>, BinderInterface>
    val defaultEncoder: BinderInterface
    val ignoreNulls: Boolean
}

class ProtoWriter(
    val output: Writer,
    private val encoders: Map<Class<*>, BinderInterface>,
    private val valueEncoders: Map<Class<*>, BinderInterface>,
    private val defaultEncoder: BinderInterface,
    private val ignoreNulls: Boolean,
) : BinderTarget {
    private val json = JsonWriter(output)

    fun add(value: Any?) {
        when (value) {
            null -> json.nullValue()
            is String -> json.value(value)
            is Boolean -> json.value(value)
            is Number -> json.value(value)
            is Collection<*> -> {
                json.beginArray()
                value.forEach(::add)
                json.endArray()
            }
            is Map<*, *> -> {
                json.beginObject()
                value.forEach { (key, item) -> json.name(key.toString()).also { add(item) } }
                json.endObject()
            }
            else -> valueEncoders[value.javaClass]?.encode(value, this) ?: run {
                json.beginObject()
                (encoders[value.javaClass] ?: defaultEncoder).encode(value, this)
                json.endObject()
            }
        }
    }

    override fun add(descriptor: FieldSpec, value: Any?) {
        if (value == null && ignoreNulls) return
        json.name(descriptor.name)
        add(value)
    }

    /** Ends the writing; the output stays open. */
    fun close() = json.flush()
}
