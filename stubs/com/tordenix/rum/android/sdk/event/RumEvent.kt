/*
 * Stand-in for the RUM SDK's trace span of a resource (not in the tree, not served): a random
 * trace id of 32 and span id of 16 hex digits, which the trace headers carry.
 */
package com.tordenix.rum.android.sdk.event

import java.util.UUID
import kotlin.random.Random

class RumEvent {
    val traceId: String = UUID.randomUUID().toString().replace("-", "")
    val spanId: String = "%016x".format(Random.nextLong())
}
