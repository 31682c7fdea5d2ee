/*
 * The field tag annotations of app.util's encoders, each with its implementation (the field's tag
 * and encoding mode) and mode, and the descriptors of a map entry's two fields, which
 * SwitchEncoder writes.
 */
package app.util

import com.mapbox.maps.mapbox_maps.annotation.c
import encoding.FieldSpec

annotation class ListMetadata

annotation class AnnotationType

annotation class ProtoTag

enum class AnnotationMode { DEFAULT }

enum class EncodingMode { DEFAULT }

enum class NumberEncoding { DEFAULT }

class ListBase(val tag: Int, val mode: AnnotationMode)

/** Paired with ListMetadata in EncodingMode and with AnnotationType in AnnotationMode. */
class IndexedAnnotation(val tag: Int, val mode: Enum<*>)

class ProtoTagValue(val tag: Int, val mode: NumberEncoding)

object MapEntryEncoding {
    @JvmField
    val keyField = FieldSpec("key", c.o(c.j(ProtoTag::class.java, ProtoTagValue(1, NumberEncoding.DEFAULT))))

    @JvmField
    val valueField = FieldSpec("value", c.o(c.j(ProtoTag::class.java, ProtoTagValue(2, NumberEncoding.DEFAULT))))
}
