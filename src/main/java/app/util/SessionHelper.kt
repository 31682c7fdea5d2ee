/*
 * Flushes the shared session repository when it is active, looking it up from the app's sessions
 * component on first call and caching it in a top-level property for later calls.
 */
package app.util

import core.AppInstance
import sessions.SessionsComponent
import sessions.SessionsComponentImpl
import sessions.SharedSessionRepository

lateinit var sharedSessionRepository: SharedSessionRepository

fun flushSession() {
    // Any Exception, such as a failed lookup or cast, is swallowed here.
    try {
        if (!::sharedSessionRepository.isInitialized) {
            val sessionRepository = AppInstance.getInstance().get(SessionsComponent::class.java) as SessionsComponentImpl
            val lazy = sessionRepository.sharedSessionRepositoryProvider
            sharedSessionRepository = lazy.get() as SharedSessionRepository
        }

        if (sharedSessionRepository.isActive) {
            sharedSessionRepository.flush()
        }
    } catch (e: Exception) {}
}
