/*
 * The receiver that DeviceIdentityManager registers for the identifier provider's change
 * broadcast. The change is read anew on the next query, so the broadcast itself needs no handling
 * here.
 */
package app.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class IdentityChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = Unit
}
