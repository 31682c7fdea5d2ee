/*
 * Receives an identifier result, as BackgroundTask kind 0 hands it the KeyValuePair of the
 * identifier's name and value. Nothing in the tree implements it.
 */
package app.identity

interface IdentityResultListener {
    fun notifySuccess(value: Any?)
}
