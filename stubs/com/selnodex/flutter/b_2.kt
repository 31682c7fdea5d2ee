/*
 * Stand-in for the location plug-in's position callback (a renamed internal, not served) that
 * PluginHandler's task callbacks answer.
 */
package com.selnodex.flutter

import android.location.Location

interface b_2 {
    fun a(error: u2.c)

    fun b(location: Location)
}
