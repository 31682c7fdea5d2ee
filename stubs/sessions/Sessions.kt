/*
 * Stand-ins for the push SDK's sessions component and shared session repository (renamed
 * internals, not served), with the members flushSession reads; nothing here creates them.
 */
package sessions

import java.util.function.Supplier

interface SessionsComponent

interface SessionsComponentImpl : SessionsComponent {
    val sharedSessionRepositoryProvider: Supplier<*>
}

interface SharedSessionRepository {
    val isActive: Boolean

    fun flush()
}
