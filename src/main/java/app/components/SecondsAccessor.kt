/*
 * Exposes a function reference that reads a Timestamp's seconds.
 */
package app.components

import com.google.firebase.Timestamp

class SecondsAccessor {
    companion object {
        val secondsAccessor = Timestamp::seconds
    }
}
