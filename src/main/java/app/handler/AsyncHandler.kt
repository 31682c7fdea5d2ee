/*
 * Holds a shared constant and a helper that gets an asynchronous Handler for a Looper by calling
 * Handler.createAsync through reflection. The companion's initializer tries this once for the main
 * looper.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class AsyncHandler {

    companion object {

        @JvmField
        val mode: Int = 0

        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Wraps an async handler on the main looper; any failure is swallowed and yields null
            runCatching {
                // Handler.createAsync exists only from API 28, so older platforms throw here.
                HandlerWrapper(createAsyncHandler(Looper.getMainLooper()))
            }.getOrNull()
        }

        // Handler.createAsync is looked up reflectively
        @JvmStatic
        fun createAsyncHandler(looper: Looper): Handler =
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
    }

}
