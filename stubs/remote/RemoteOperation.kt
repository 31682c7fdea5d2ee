/*
 * Stand-in for the Google API client's remote call (renamed, not served) that IdentifierProvider
 * implements.
 */
package remote

interface RemoteOperation {
    fun accept(client: Any?, source: Any?)
}
