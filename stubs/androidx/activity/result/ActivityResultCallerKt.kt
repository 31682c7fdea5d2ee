/*
 * Stand-in for the activity library's result caller helpers (not in the served androidx.activity
 * AAR, whose ActivityResultCallback ActivityCallbackAdapter implements): the renamed hooks its
 * modes 0 and 1 forward a result to, which throw.
 */
package androidx.activity.result

object ActivityResultCallerKt {
    @JvmStatic fun a(result: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no activity result registry in this build")

    @JvmStatic fun b(result: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no activity result registry in this build")
}
