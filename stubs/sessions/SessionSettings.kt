/*
 * Stand-in for the crash-reporting SDK's session settings (renamed, not served) that
 * IdentifierProvider's fixed settings carry.
 */
package sessions

class SessionSettings(val maxCustomExceptionEvents: Int)
