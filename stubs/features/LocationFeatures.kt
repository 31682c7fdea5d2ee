/*
 * Stand-in for the location SDK's feature constants (renamed, not served) that IdentifierProvider
 * asks the location client for.
 */
package features

object LocationFeatures {
    @JvmField
    val FLUSH_WITH_CALLBACK: Any? = null
}
