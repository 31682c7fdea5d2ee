/*
 * Runs a small check or lookup by selector on top of m_2; the thread checks compare current thread
 * names case-sensitively, and any unknown selector reports whether the caller is off the main
 * looper.
 */
package app.pipeline

import android.os.Looper
import kotlin.jvm.internal.FunctionReferenceImpl as m_2

class ReceiverDispatcher(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val selector: Int,
) : m_2(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? = when (selector) {
        0 -> (receiver as ca.k_2).k
        1 -> {
            val self = receiver as ia.s_2
            // Uses the clock at e.S when both are present, otherwise the system clock.
            self.e?.S?.currentTimeMillis() ?: System.currentTimeMillis()
        }
        2 -> Thread.currentThread().name.contains("Firebase Background Thread #", false)
        3 -> Thread.currentThread().name.contains("Firebase Blocking Thread #", false)
        else -> !Looper.getMainLooper().isCurrentThread
    }
}
