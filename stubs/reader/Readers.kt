/*
 * Stand-ins for the JSON library's field readers and reader provider (renamed internals; the
 * served fastjson2 keeps its own package-private), as app.util2.AdapterFactory picks and builds
 * them: each reader keeps the field name, its types and the setter it fills the field with. The
 * provider keeps the readers registered per class.
 */
package reader

import bean.BeanInfo
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import setter.FieldSetter

abstract class FieldReader(val fieldName: String, val setter: FieldSetter)

class ByteFieldReader(name: String, setter: FieldSetter) : FieldReader(name, setter)

class ShortFieldReader(name: String, setter: FieldSetter) : FieldReader(name, setter)

class IntegerFieldReader(name: String, setter: FieldSetter) : FieldReader(name, setter)

class LongFieldReader(name: String, setter: FieldSetter) : FieldReader(name, setter)

class StringFieldReader(name: String, setter: FieldSetter) : FieldReader(name, setter)

/** Kind 0 reads a BigDecimal, kind 1 a BigInteger; the class form reads a list of strings. */
class MultiKindFieldReader private constructor(name: String, setter: FieldSetter, val kind: Int, val type: Class<*>?) :
    FieldReader(name, setter) {
    constructor(name: String, setter: FieldSetter, kind: Int) : this(name, setter, kind, null)

    constructor(type: Class<*>, fieldClass: Class<*>, name: String, setter: FieldSetter) : this(name, setter, 2, type)
}

/** Kind 0 reads a Calendar, kind 1 a Date. */
class DateFieldReader(name: String, setter: FieldSetter, val kind: Int) : FieldReader(name, setter)

class ExactTypeFieldReader(name: String, val type: Class<*>, val fieldClass: Class<*>, setter: FieldSetter, val kind: Int) :
    FieldReader(name, setter)

class EnumFieldReader(val type: Class<*>, val fieldClass: Class<*>, name: String, setter: FieldSetter) : FieldReader(name, setter)

class ListFieldReader(name: String, val itemType: Type, setter: FieldSetter, val type: Class<*>, val fieldClass: Class<*>) :
    FieldReader(name, setter)

class ObjectFieldReader(val type: Class<*>, val fieldClass: Class<*>, name: String, setter: FieldSetter) : FieldReader(name, setter)

interface ObjectReader

interface BeanObjectReader : ObjectReader

/** No JSON annotations are in this build, so a class's bean info keeps its defaults. */
class ReaderProvider {
    @JvmField
    val readerCache: MutableMap<Class<*>, ObjectReader> = ConcurrentHashMap()

    fun fillBeanInfo(type: Class<*>, beanInfo: BeanInfo) {
    }
}
