/*
 * Stand-in for the firmware upgrade library's validation step (a renamed internal of a BLE library
 * that is not served): its logger and the static hook that PushHelper's default kind hands the
 * bootloader's flags to; no job of this build upgrades firmware.
 */
package tb

abstract class q_2 {
    interface Logger {
        fun c(mode: String, noDowngrade: Boolean)
    }

    companion object {
        lateinit var c_3: Logger

        @JvmStatic
        fun f(step: q_2, target: cf.q_2, first: Boolean, second: Boolean, third: Boolean): Unit =
            throw UnsupportedOperationException("no firmware upgrade library in this build")
    }
}
