/*
 * The field encoders' own types: the encoder that writes one object into a target, the target
 * that takes each field's value under the field's descriptor, the descriptor (the field's name and
 * its tag annotations, class to annotation) and the encoding exception. The data encoder that walks
 * an object's fields is the library's caller: it hands each encoder, registered for its type in its
 * encoder configuration, the value and a target. The encoders of the other packages (binder,
 * binding, app.binder, app.binding, w6) are these under other names.
 */
package encoding

import java.io.IOException

/**
 * Writes one object into a target. The encoders name this job encode, handle, bind or accept;
 * each implements one of the names, and each name's default passes the call on to the next, so a
 * call under any name reaches the one that the encoder implements.
 */
interface BinderInterface {
    @Throws(IOException::class)
    fun encode(value: Any?, target: Any?) {
        handle(value, target)
    }

    @Throws(IOException::class)
    fun handle(value: Any?, target: Any?) {
        bind(value, target)
    }

    @Throws(IOException::class)
    fun bind(value: Any?, target: Any?) {
        accept(value, target)
    }

    @Throws(IOException::class)
    fun accept(value: Any?, target: Any?) {
        encode(value, target)
    }
}

/** Takes the fields of the object being encoded, each value under its field's descriptor. */
interface BinderTarget {
    @Throws(IOException::class)
    fun add(descriptor: FieldSpec, value: Any?)
}

/** The target under the name that the field registrars cast it to. */
interface BindingContext : BinderTarget

class FieldSpec(val name: String, val annotations: Map<Class<*>, Any>)

class BinderException(message: String) : RuntimeException(message)
