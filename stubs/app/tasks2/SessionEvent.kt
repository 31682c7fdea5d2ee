/*
 * Stand-in for the crash-reporting SDK's queued report (a renamed internal, not served): its name.
 */
package app.tasks2

class SessionEvent(@JvmField val name: String)
