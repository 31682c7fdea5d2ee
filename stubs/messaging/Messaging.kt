/*
 * Stand-in for the push SDK's internal listener key and intent request (renamed internals, not
 * served): the members DispatchRunnable kinds 1 and 10 read, and the package metadata that
 * DeviceIdentityManager reads.
 */
package messaging

import android.content.Intent
import java.util.concurrent.CompletableFuture

interface ListenerKey {
    val owner: Owner

    interface Owner {
        val target: Any?

        fun isEnabled(): Boolean
    }
}

interface IntentRequest {
    val intent: Intent
    val completion: CompletableFuture<Void?>
}

// The app's package metadata as DeviceIdentityManager's request role reads it.
interface PackageMetadata {
    val appVersionName: String?

    fun getGmsVersionCode(): Int

    fun getAppVersionCode(): String?

    fun populateAppVersionInfo()
}
