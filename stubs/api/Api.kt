/*
 * Stand-ins for the Google API client internals (renamed, not served) that app.tasks.ActionRunnable
 * kinds 3 to 5 and MultiTaskHolder's remote-call and listener roles use; no job of this build runs
 * them. Called members only.
 */
package api

import com.google.android.gms.common.ConnectionResult

interface ClientConnection {
    val client: ApiClient

    fun start()
}

interface ApiClient {
    fun disconnect(reason: String)
}

interface ConnectionEntry {
    val listener: ConnectionFailedListener
}

interface ConnectionFailedListener {
    fun onConnectionFailed(result: ConnectionResult)
}

interface ApiClientEntry

interface RemoteCall {
    fun accept(o: Any?, o1: Any?)
}

interface ListenerNotifier {
    fun notifyListener(listener: Any?)

    fun onNotifyFailed()
}
