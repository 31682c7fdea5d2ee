/*
 * Stand-ins for the push SDK's installations client (renamed internals, not served) that
 * DeviceIdentityManager's request role waits on.
 */
package installations

import com.google.android.gms.tasks.Task

interface InstallationsClient {
    fun getToken(): Task<*>

    fun getId(): Task<*>
}

interface InstallationToken {
    val token: String?
}
