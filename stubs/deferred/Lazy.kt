/*
 * Stand-ins for the event transport runtime's lazy holder and schedule callback (renamed
 * internals, not served): Lazy asks its supplier once and keeps the answer; the callback of kind
 * 10, the one EventTransport uses, ignores how scheduling went.
 */
package deferred

import java.util.function.Supplier

class Lazy(supplier: Supplier<*>) {
    private val value by lazy { supplier.get() }

    fun get(): Any? = value
}

class ScheduleCallback(val kind: Int) {
    fun onSchedule(error: Exception?) {
    }
}
