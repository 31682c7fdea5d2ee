/*
 * Checks PushHelper in two roles. First, it is the completion listener that resumes a coroutine
 * waiting for a push token. Second, when built from a message Bundle, it reads that message's
 * parameters. The last part turns a notification result Bundle into a message through
 * IdentifierProvider.notificationProvider.
 */
package app.push

import android.content.Intent
import android.os.Bundle
import app.identity.IdentifierProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.concurrent.Executor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushHelperTest {
    // Awaits a token task as its caller does, PushHelper being the task's completion listener.
    private fun awaitToken(token: Task<Any?>): Result<Any?> = runBlocking {
        // runCatching turns the exception the listener resumes with into a failed Result, so the
        // tests can inspect its message or type.
        runCatching {
            // The inline executor runs the listener on the calling thread. The tasks here are
            // already complete, so the listener fires as soon as it is added and runBlocking
            // returns.
            suspendCancellableCoroutine { continuation ->
                token.addOnCompleteListener(Executor { it.run() }, PushHelper(0, continuation))
            }
        }
    }

    @Test
    fun tokenRequestResumesWithTheBackendsAnswer() {
        // The push backend has no token: the request fails, or is cancelled.
        val failed = Tasks.forException<Any?>(IOException("SERVICE_NOT_AVAILABLE"))
        // A failed task resumes with its own exception, message intact.
        assertEquals("SERVICE_NOT_AVAILABLE", awaitToken(failed).exceptionOrNull()!!.message)
        // A cancelled task resumes with a CancellationException.
        assertTrue(awaitToken(Tasks.forCanceled()).exceptionOrNull() is CancellationException)
        // A successful task resumes with its result.
        assertEquals("token-1", awaitToken(Tasks.forResult("token-1")).getOrNull())
    }

    @Test
    fun messageParametersFallBackToTheLongKeysAndTheirResources() {
        // The keys mix the short gcm.n. form and the long gcm.notification. form, so the lookups
        // must find either one.
        val data = Bundle().apply {
            putString("gcm.notification.e", "1")
            putString("gcm.n.title", "Lift 3 is open")
            putString("gcm.notification.body_loc_key", "ok")
            putString("gcm.n.ttl", "soon")
            putString("google.c.a.c_id", "42")
            putString("from", "sender")
        }
        val params = PushHelper(data)
        assertTrue(PushHelper.isNotification(data))
        // Only gcm.notification.e is set, yet asking for gcm.n.e finds it, because the short key
        // falls back to the long one.
        assertTrue(params.getBoolean("gcm.n.e"))
        assertEquals("Lift 3 is open", params.getParam("gcm.n.title"))
        // No body text is set, so the body comes from body_loc_key ok, looked up as a string
        // resource in the android package; that string is OK.
        assertEquals("OK", params.getLocalizedString(RuntimeEnvironment.getApplication().resources, "android", "gcm.n.body"))
        // A ttl that is not a number reads as null rather than throwing.
        assertNull(params.getInteger("gcm.n.ttl"))
        // filterBundle drops the gcm entries here and keeps the other two keys.
        assertEquals(setOf("google.c.a.c_id", "from"), params.filterBundle().keySet())

        // A proxied notification's data intent becomes a cloud message; a result without one none.
        val intent = Intent().putExtra("google.message_id", "m-7")
        val message = IdentifierProvider.notificationProvider.then(Tasks.forResult(Bundle().apply { putParcelable("notification_data", intent) }))
        // The message id comes from the google.message_id extra of the notification_data intent.
        assertEquals("m-7", message!!.messageId)
        // A result Bundle without notification_data gives null.
        assertNull(IdentifierProvider.notificationProvider.then(Tasks.forResult(Bundle())))
    }
}
