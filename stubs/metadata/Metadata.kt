/*
 * Stand-ins for the crash-reporting SDK's user metadata (renamed internals, not served): the
 * store that DispatchRunnable kinds 12 and 13 write, its key-value map, and the owner of the
 * pending value. DispatchRunnable imported the owner as app.tasks.MultiTaskHolder, which holds none
 * of these members.
 */
package metadata

interface MetadataStore {
    fun writeValue(key: String, value: String?)

    fun writeMap(key: String, map: Map<*, *>?, flag: Boolean)
}

interface KeyValueMap {
    val keyValues: Map<String, String>
}

interface MultiTaskHolder {
    val pendingValue: Any?
    val store: Any?
    val key: Any?
}
