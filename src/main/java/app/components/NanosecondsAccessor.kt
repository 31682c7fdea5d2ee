/*
 * Exposes a function reference that reads a Timestamp's nanoseconds.
 */
package app.components

import com.google.firebase.Timestamp

class NanosecondsAccessor {
    companion object {
        val nanosecondsAccessor = Timestamp::nanoseconds
    }
}
