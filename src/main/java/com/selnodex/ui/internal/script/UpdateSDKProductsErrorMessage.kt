/*
 * Formats the log text for an exception raised while updating SDKProducts.
 */
package com.selnodex.ui.internal.script

internal class UpdateSDKProductsErrorMessage(
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error updating SDKProducts: ${e.localizedMessage}"
}
