/*
 * Stand-ins for the Google API client's manager, sign-in coordinator and client entry (renamed
 * internals, not served) whose results app.util2.TaskRunnable kinds 2 and 3 apply. Nothing in
 * this build creates them.
 */
package apimanager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.c
import gmsinternal.AccountAccessor

class ApiManager {
    @JvmField
    val clients: MutableMap<Any?, ApiClientEntry> = HashMap()
}

interface ApiClientEntry {
    fun handleFailure(result: ConnectionResult, error: Exception?)
}

abstract class SignInCoordinatorState(
    @JvmField val manager: ApiManager,
    @JvmField val client: c,
    @JvmField val apiKey: Any?,
) {
    @JvmField
    var connected = false

    @JvmField
    var accountAccessor: AccountAccessor? = null

    @JvmField
    var scopes: Set<*>? = null

    abstract fun reportFailure(result: ConnectionResult)
}

class SignInResultHandler(
    @JvmField val callbacks: SignInCoordinatorState,
    @JvmField val signInClient: Any?,
    @JvmField val scopes: Set<*>?,
)
