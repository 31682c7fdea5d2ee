/*
 * Builds the log text for a failed hasFunction check on a path.
 */
package com.selnodex.ui.internal.script

internal class HasFunctionErrorMessage(
    private val path: List<PathComponent>,
    private val e: Exception,
) : () -> String {
    /**
     * An empty path gives empty quotes, and a null localizedMessage prints as null.
     */
    override fun invoke(): String = "UI v4.0.2 error: Error checking hasFunction for '${path.joinToString(".", transform = HasFunctionErrorPathValue)}': ${e.localizedMessage}"
}
