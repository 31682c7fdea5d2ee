/*
 * Stand-in for an identifier SDK's work handler (renamed, not served) that IdentifierProvider
 * posts its identifier requests to. The device's identifier service can't be had, so the handler
 * answers no request and a fetch waits out its two seconds.
 */
package binder

import android.os.Handler
import android.os.Looper

class LooperHandler(looper: Looper, val kind: Int, val flag: Boolean) : Handler(looper)
