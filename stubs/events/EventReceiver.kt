/*
 * Stand-in for the crash-reporting SDK's analytics event receiver (renamed, not served) that
 * IdentifierProvider implements.
 */
package events

import android.os.Bundle

interface EventReceiver {
    fun onEvent(bundle: Bundle?)
}
