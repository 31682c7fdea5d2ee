/*
 * Stand-in for the camera library's backported-fix quirk (not served): the static hook that
 * SwitchSupplier case 3 returns. The camera library is not in this build: it throws.
 */
package androidx.camera.core.internal.compat.quirk

object BackportedFixQuirk {
    @JvmStatic
    fun a(): Any? = throw UnsupportedOperationException("no camera library in this build")
}
