/*
 * Keeps the application context that getDeviceType hands it.
 */
package app.util

import android.content.Context

object ContextHolder {
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
