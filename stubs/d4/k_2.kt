/*
 * Stand-ins for the Google API client's remote call and listener notifier (renamed, not served)
 * that PushHelper implements; no job of this build hands it a client.
 */
package d4

interface k_2 {
    fun accept(client: Any, completion: Any)
}

interface o_2 {
    fun b(listener: Any?)
}
