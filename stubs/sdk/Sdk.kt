/*
 * Stand-ins for the analytics SDK's API client and push subscription internals (renamed, not
 * served; the served com.posthog:posthog holds no push subscriptions and keeps its API's members
 * private), as ActionDispatcher cases 3 to 5 and ResultHandler cases 9 to 11 use them: the client
 * with its configuration, request log, push subscription call, base URL and requests; the body types that the SDK's serializer writes; the
 * subscription, the registration it reports and the manager that sends it. Nothing in this build
 * creates a client or a manager. androidx.camera.core.impl.utils.b_2's default kind re-registers
 * through the manager.
 */
package sdk

import com.google.gson.reflect.TypeToken
import com.posthog.PostHogEvent
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Request
import settings.AnalyticsConfig

interface ApiClient {
    val config: AnalyticsConfig

    fun logRequest(body: Any, endpoint: String)

    fun sendPushSubscription(method: String, distinctId: String, deviceToken: String, appId: String, apiKey: String)

    fun baseUrl(): String

    /** A request to [url] whose body [writeBody] writes to the output stream it is given. */
    fun newRequest(url: String, method: String, writeBody: (Any?) -> Any?): Request

    fun execute(request: Request, flag: Boolean)
}

class MapBodyType : TypeToken<Map<String, Any?>>()

class BatchEventType : TypeToken<BatchBody>()

class EventListType : TypeToken<List<PostHogEvent>>()

/** The flags request body, a map as the served SDK's request is. */
class FlagsRequestType : TypeToken<Map<String, Any>>()

class PushSubscriptionType : TypeToken<PushSubscription>()

/** The batch body's shape, as the SDK's batch event holds it. */
class BatchBody(val apiKey: String, val batch: List<PostHogEvent>, val sentAt: Date?)

/** A device token for an app, and the distinct id it was sent for once it is. */
class PushSubscription(private val deviceToken: String, private val appId: String, val distinctId: String? = null) {
    fun deviceToken(): String = deviceToken

    fun appId(): String = appId

    companion object {
        @JvmStatic
        fun withDistinctId(record: PushSubscription, distinctId: String?) = PushSubscription(record.deviceToken, record.appId, distinctId)

        @JvmStatic
        fun copy(record: PushSubscription, distinctId: String?) = withDistinctId(record, distinctId)
    }
}

data class PushRegistration(val distinctId: String, val deviceToken: String, val appId: String)

abstract class PushSubscriptionManager {
    abstract val shutdown: Boolean
    abstract val config: AnalyticsConfig
    abstract val identityHolder: IdentityHolder
    abstract var distinctIdChanged: Boolean
    abstract val configuredAppIds: () -> Any?
    abstract val api: ApiClient
    abstract var retryAttempts: Int
    abstract var retryBackoffMs: Long
    abstract var retryScheduled: Boolean
    abstract var lastSentRecord: PushSubscription?
    abstract val persistFile: Lazy<File?>
    abstract val sending: AtomicBoolean

    /** The retry count, next retry time and flags that b_2's default kind clears. */
    @JvmField var retryCount = 0
    @JvmField var nextRetryAt = 0L
    @JvmField var registered = false
    @JvmField var pending = false

    abstract fun currentRecord(): PushSubscription?

    abstract fun currentToken(): PushSubscription?

    abstract fun onRegistered(registration: PushRegistration)

    abstract fun onSendFailed(error: Throwable)

    abstract fun drainPending()

    abstract fun register(force: Boolean)

    interface IdentityHolder {
        val provider: Provider
    }

    interface Provider {
        fun distinctId(): String
    }
}
