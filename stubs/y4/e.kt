/*
 * Stand-in for the ML Kit logger's event type (a renamed internal, not served) that
 * CompositeListener fans out; it is the callback its event transports dispatch.
 */
package y4

import app.util2.Callback

abstract class e : Callback
