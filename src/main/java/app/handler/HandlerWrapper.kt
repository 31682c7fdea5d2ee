/*
 * Holds the asynchronous Handler that AsyncHandler makes for a looper.
 */
package app.handler

import android.os.Handler

class HandlerWrapper(val handler: Handler)
