/*
 * Stand-in for the core library's backported-fixes property resolver (the served androidx.core
 * 1.13.1 has no backported fixes): the static hook that app.pipeline.DelegatingInvoker kind 23
 * calls.
 */
package androidx.core.backported.fixes

abstract class SystemPropertyResolver {
    companion object {
        @JvmStatic
        fun a(resolver: SystemPropertyResolver): Any? =
            throw UnsupportedOperationException("no backported fixes in this build")
    }
}
