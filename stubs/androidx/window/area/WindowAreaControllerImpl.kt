/*
 * Stand-ins for the window library's window-area controller and its session callbacks (their
 * hooks are lambda bodies under shrunk names that no served build holds): what
 * app.codec.TaskDispatcher kinds 18 to 20 call.
 */
package androidx.window.area

abstract class WindowAreaControllerImpl {
    abstract class RearDisplaySessionConsumer {
        companion object {
            @JvmStatic
            fun b(consumer: RearDisplaySessionConsumer): Any? =
                throw UnsupportedOperationException("no window library in this build")
        }
    }

    companion object {
        @JvmStatic
        fun a(callback: WindowAreaSessionCallback): Any? =
            throw UnsupportedOperationException("no window library in this build")

        @JvmStatic
        fun b(callback: WindowAreaPresentationSessionCallback): Any? =
            throw UnsupportedOperationException("no window library in this build")
    }
}

interface WindowAreaSessionCallback

interface WindowAreaPresentationSessionCallback
