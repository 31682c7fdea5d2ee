/*
 * Stand-ins for the billing library's own future internals (renamed, not served): the waiter,
 * future and listener types that app.util.AtomicHelper2 declares its steps over, and the lazy
 * logger that ImmediateFloatFuture creates for its class. Nothing here creates the first three.
 */
package com.google.android.gms.internal.play_billing

import java.util.logging.Logger

abstract class c5_2

abstract class d5_2

abstract class q3_2

class l1_2(owner: Class<*>, kind: Int) {
    val logger: Logger by lazy { Logger.getLogger(owner.name) }
}
