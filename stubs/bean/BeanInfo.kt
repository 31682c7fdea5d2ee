/*
 * Stand-in for the JSON library's per-class bean settings (a renamed internal, not served):
 * whether its enum reader is skipped.
 */
package bean

class BeanInfo {
    @JvmField
    var skipEnumReader: Boolean = false
}
