/*
 * Stand-in for the Google auth client's exception (renamed, not served) that PrefsHolder kind 15
 * declares.
 */
package app.errors

class AuthException(message: String?) : Exception(message)
