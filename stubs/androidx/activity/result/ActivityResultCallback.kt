/*
 * Stand-ins for the activity library's result callback and its caller helpers (androidx.activity,
 * not served from the registries here): the callback that ActivityCallbackAdapter implements and
 * the renamed hooks its modes 0 and 1 forward a result to, which throw.
 */
package androidx.activity.result

import wc.c

fun interface ActivityResultCallback {
    fun onActivityResult(result: Any?)
}

object ActivityResultCallerKt {
    @JvmStatic fun a(result: Any?, function: c): Unit = throw UnsupportedOperationException("no activity result registry in this build")

    @JvmStatic fun b(result: Any?, function: c): Unit = throw UnsupportedOperationException("no activity result registry in this build")
}
