/*
 * Stand-in hooks for lambda bodies of the served Compose Rgb colour space (ui-graphics-desktop),
 * which keeps them private under other names (the served Rgb and DoubleFunction stay): the
 * transfer-function hooks that ActivityCallbackAdapter's DoubleFunction modes call. Compose does
 * not run in this build: each hook throws.
 */
package androidx.compose.ui.graphics.colorspace

object RgbHooks {
    @JvmStatic fun c(function: (Any?) -> Any?, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

    @JvmStatic fun d(function: (Any?) -> Any?, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

    @JvmStatic fun g(function: (Any?) -> Any?, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

    @JvmStatic fun h(function: (Any?) -> Any?, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")
}
