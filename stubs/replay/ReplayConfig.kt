/*
 * Stand-ins for an SDK's replay configuration (renamed internals, not served) that QueueFactory's
 * logs queue is built from, and the lazy settings its flush would read; nothing reads them here.
 */
package replay

interface ReplayConfig

class ReplayConfigFunctions(val config: ReplayConfig, val kind: Int) : () -> Any {
    override fun invoke(): Any = throw UnsupportedOperationException("no replay SDK in this build")
}
