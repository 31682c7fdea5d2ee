/*
 * The running ride as its notification shows it: the session and generation that name the ride
 * (from the start arguments), a title and text that updates may replace, and the time the ride
 * started, which the notification counts up from.
 */
package com.app.heygo.background

import android.os.SystemClock

class RideState(args: Map<String, Any?>) {
    val sessionId = args["sessionId"] as? String
    val generation = (args["generation"] as? Number)?.toLong()
    var title = args["title"] as? String
    var text = args["text"] as? String
    val startedAt = SystemClock.elapsedRealtime()

    // Arguments belong to this ride when they name its session and generation; any number type
    // counts, so an Int 3 matches a Long 3, and an absent value matches only an absent one.
    fun matches(args: Map<String, Any?>): Boolean =
        args["sessionId"] as? String == sessionId && (args["generation"] as? Number)?.toLong() == generation

    // Only the values the arguments hold are replaced.
    fun update(args: Map<String, Any?>) {
        (args["title"] as? String)?.let { title = it }
        (args["text"] as? String)?.let { text = it }
    }

    // The text, then the ride's time so far: "Lift 3 · 1:02:05".
    fun contentText(): String {
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        val elapsed = "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
        return listOfNotNull(text, elapsed).joinToString(" · ")
    }
}
