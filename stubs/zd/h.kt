/*
 * Stand-in for the serialization library's naming-strategy check as the app's copy names it
 * (renamed; the served kotlinx-serialization-json keeps it internal) that ThunkInvoker's name-map
 * branch runs first. No job of this build runs that branch.
 */
package zd

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json

abstract class h {
    companion object {
        @JvmStatic
        fun f(descriptor: SerialDescriptor, json: Json): Unit = throw UnsupportedOperationException("no JSON name map in this build")
    }
}
