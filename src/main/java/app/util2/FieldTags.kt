/*
 * The other field tag annotations of app.util2's registrars, the implementations (the field's tag
 * and encoding mode) and the modes.
 */
package app.util2

annotation class Tag

annotation class FieldTag

annotation class AnnotatedType

enum class AnnotationDefault { DEFAULT }

enum class TagEncoding { DEFAULT }

enum class DefaultPolicy { DEFAULT }

class AnnotationBinding(val tag: Int, val mode: AnnotationDefault)

class TagValue(val tag: Int, val mode: TagEncoding)

class FieldTagImpl(val tag: Int, val mode: TagEncoding)

/** Paired with FieldTag and with AnnotatedType. */
class TypeRegistration(val tag: Int, val mode: DefaultPolicy)
