/*
 * Stand-in for the RUM SDK's logger (not in the tree, not served), the one logger for the names
 * its files use: each level under its short and long name, the message formatted with its
 * arguments, written to Android's log.
 */
package com.tordenix.rum.android.sdk.log

import android.util.Log

object Logger2 {
    @JvmStatic fun d(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)
    @JvmStatic fun debug(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)
    @JvmStatic fun log(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, args)
    @JvmStatic fun i(tag: String?, message: String?, vararg args: Any?) = write(Log.INFO, tag, message, args)
    @JvmStatic fun info(tag: String?, message: String?, vararg args: Any?) = write(Log.INFO, tag, message, args)
    @JvmStatic fun w(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, args)
    @JvmStatic fun warn(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, args)
    @JvmStatic fun e(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)
    @JvmStatic fun error(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, args)

    private fun write(priority: Int, tag: String?, message: String?, args: Array<out Any?>) {
        val text = if (args.isEmpty() || message == null) message else runCatching { message.format(*args) }.getOrDefault(message)
        Log.println(priority, "RUM.$tag", text.toString())
    }
}
