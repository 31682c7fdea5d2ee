/*
 * Builds the log text for an action call that threw, but only when invoked.
 */
package com.selnodex.ui.internal.script

internal class ExecuteActionErrorMessage(
    private val funcPath: List<PathComponent>,
    private val e: Exception,
) : () -> String {
    /**
     * Components a and b print as a.b, and a null localizedMessage prints as null.
     */
    override fun invoke(): String = "UI v4.0.2 error: Error executing action '${funcPath.joinToString(".", transform = ExecuteActionErrorPathValue)}': ${e.localizedMessage}"
}
