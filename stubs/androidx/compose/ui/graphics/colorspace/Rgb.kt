/*
 * Stand-ins for Android Compose's colour space function type and RGB colour space (not served):
 * the transfer-function hooks that ActivityCallbackAdapter's DoubleFunction modes call. Compose is
 * not in this build: each hook throws.
 */
package androidx.compose.ui.graphics.colorspace

import wc.c

fun interface DoubleFunction {
    fun invoke(x: Double): Double
}

abstract class Rgb {
    companion object {
        @JvmStatic fun c(function: c, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

        @JvmStatic fun d(function: c, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

        @JvmStatic fun g(function: c, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")

        @JvmStatic fun h(function: c, x: Double): Double = throw UnsupportedOperationException("no Compose in this build")
    }
}
