/*
 * Works like ResultHandler, but with three captured values: caseIndex picks a branch, and
 * receiver, argument and extra are cast back when invoke receives its single value. Branch 2 edits
 * stored preferences to record a key in a set while keeping a running count. Branches 3 and 4 log
 * a request and then write its body as JSON to an output stream. Branch 5 sends a push
 * subscription after rechecking that nothing changed in the meantime, then persists it. The last
 * branch passes a channel request to a handler's delegate and answers the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.camera.camera2.adapter

import android.content.Context
import androidx.camera.core.CameraX
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey as stringSetKey
import com.posthog.internal.PostHogBatchEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import heartbeat.HeartbeatStorage as DistinctIdStore
import io.flutter.plugin.common.MethodChannel
import model.ChannelRequest
import plugin.ChannelHandler
import sdk.ApiClient
import sdk.BatchEventType
import sdk.MapBodyType
import sdk.PushRegistration
import sdk.PushSubscription
import sdk.PushSubscriptionManager
import sdk.PushSubscriptionType
import app.prefs.PreferenceUtils as PreferenceReader
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.HashSet

/**
 * The types that receiver, argument and extra must hold depend wholly on caseIndex. Any index
 * other than 0 to 5 falls to the channel branch.
 */
class ActionDispatcher(@JvmField val receiver: Any?, @JvmField val argument: Any?, @JvmField val extra: Any?, @JvmField val caseIndex: Int) : (Any?) -> Any? {
  /**
   * Builds case 2, with the key as receiver, the distinct id as argument and the set key as extra.
   */
  constructor(store: DistinctIdStore, key: String, distinctId: String, setKey: Preferences.Key<*>) : this(key, distinctId, setKey, 2)

  override fun invoke(o: Any?): Any? {
    when (caseIndex) {
      0 -> return CoroutineAdaptersKt.e(
        receiver as Deferred<*>,
        argument as CompletableDeferred<Any?>,
        extra as (Any?) -> Any?,
        o as Throwable?
      )
      1 ->
        return LifecycleCameraProviderImpl.d(
          receiver as LifecycleCameraProviderImpl,
          argument as CameraX,
          extra as Context,
          o as Void?
        )
      2 -> {
        val key = receiver as String
        val distinctId = argument as String
        val droppedCountKey = extra as Preferences.Key<Set<String>>
        val mutablePreferences = o as MutablePreferences
        var oldestKeyName = ""
        // Only a repeat of the key recorded last takes this branch; any other key goes to the
        // counting branch below.
        if ((PreferenceReader.getOrDefault(mutablePreferences, DistinctIdStore.LAST_ID_KEY, "") as String) == key) {
          // the id is the last one stored; re-file it when its key name differs
          val prevDistinctId = DistinctIdStore.findKeyFor(mutablePreferences, key)
          if (prevDistinctId != null && prevDistinctId.name != distinctId) {
            DistinctIdStore.removeId(mutablePreferences, key)
            // Copies the stored set before adding to it, so the stored instance is never edited in
            // place; a missing set starts out empty.
            val garbageSet = HashSet(
              PreferenceReader.getOrDefault(mutablePreferences, droppedCountKey, HashSet<String>()) as Collection<String>
            )
            garbageSet.add(key)
            mutablePreferences[droppedCountKey] = garbageSet
          }
        } else {
          // Count of keys recorded so far, or 0 when nothing is stored yet.
          var uniquesVisitorCount = PreferenceReader.getOrDefault(
            mutablePreferences,
            DistinctIdStore.COUNT_KEY,
            0L
          ) as Long
          // Eviction runs only when the count is exactly 29. For example, a count of 29 drops one
          // id and falls to 28, and the write below brings it back to 29.
          val alreadySaved = (PreferenceReader.getOrDefault(mutablePreferences, droppedCountKey, HashSet<String>()) as Collection<String>).contains(key)
          if (!alreadySaved && uniquesVisitorCount + 1 == 30L) {
            // limit reached: drop the smallest stored id from its set
            val currentCount = PreferenceReader.getOrDefault(
              mutablePreferences,
              DistinctIdStore.COUNT_KEY,
              0L
            ) as Long

            var smallest: String? = null
            var oldest: Set<String> = HashSet()
            // Scans every set-valued preference for the lexicographically smallest string across
            // all of them, keeping the set and key name that hold it. On a tie, the first one
            // found is kept, because the comparison is strict.
            for (pref in mutablePreferences.asMap().entries) {
              if (pref.value is Set<*>) {
                val persistedDistinctIdSet = pref.value as Set<String>
                for (persistedDistinctId in persistedDistinctIdSet) {
                  if (smallest == null || smallest.compareTo(persistedDistinctId) > 0) {
                    oldestKeyName = pref.key.name
                    smallest = persistedDistinctId
                    oldest = persistedDistinctIdSet
                  }
                }
              }
            }
            // Writes a copy of that set, minus its smallest entry, back under the same key name.
            val key = oldest.toHashSet()
            if (smallest != null) {
              key.remove(smallest)
            }
            mutablePreferences[stringSetKey(
              oldestKeyName
            )] = key
            uniquesVisitorCount = currentCount - 1
            mutablePreferences[
              DistinctIdStore.COUNT_KEY
            ] = uniquesVisitorCount
          }
          // Adds this key to the given set, raises the count by one when the key is new and marks
          // this key as the last one, so an immediate repeat of it takes the first branch.
          val savedSet = HashSet(
            PreferenceReader.getOrDefault(mutablePreferences, droppedCountKey, HashSet<String>()) as Collection<String>
          )
          val added = savedSet.add(key)
          mutablePreferences[droppedCountKey] = savedSet
          mutablePreferences[
            DistinctIdStore.COUNT_KEY
          ] = if (added) (uniquesVisitorCount + 1) else uniquesVisitorCount
          mutablePreferences[
            DistinctIdStore.LAST_ID_KEY
          ] = (key)
        }
        // Returns null rather than Unit; all edits land in the MutablePreferences that was passed
        // in.
        return null
      }
      3 -> {
        val api = receiver as ApiClient
        val properties = argument as Map<String, Any?>
        val userId = extra as String
        val outputStream = o as OutputStream
        // Logs before writing, with the extra string as the second argument; ResultHandler case 9
        // passes its endpoint here.
        api.logRequest(properties, userId)
        val serializer = api.config.serializer()
        val writer = BufferedWriter(
          OutputStreamWriter(
            outputStream,
            Charsets.UTF_8
          ),
          8192
        )
        serializer.gson.toJson(
          properties,
          MapBodyType().type,
          writer
        )
        writer.flush()
      }
      4 -> {
        val batchEvent = receiver as PostHogBatchEvent
        val api = argument as ApiClient
        val apiKey = extra as String
        val outputStream = o as OutputStream
        // The sent time is stamped before logging and serializing, so both of them include it.
        batchEvent.sentAt = api.config.dateProvider.currentDate()
        api.logRequest(batchEvent, apiKey)
        val serializer = api.config.serializer()
        val writer = BufferedWriter(
          OutputStreamWriter(
            outputStream,
            Charsets.UTF_8
          ),
          8192
        )
        serializer.gson.toJson(
          batchEvent,
          BatchEventType().type,
          writer
        )
        writer.flush()
      }
      5 -> {
        val manager = receiver as PushSubscriptionManager
        val capturedRecord = argument as PushSubscription
        val distinctId = extra as String
        val apiKey = o as String
        // The outer finally runs on every exit, early returns included, so the sending flag is
        // always cleared and pending work is always drained.
        try {
          try {
            if (manager.shutdown || manager.config.disabled) {
              return Unit
            }
            val currentRecord = manager.currentRecord()
            // The stored record may have changed while this call was pending. A missing current
            // record, or a different device token or app id, cancels the send.
            if (currentRecord == null ||
              currentRecord.deviceToken() != capturedRecord.deviceToken() ||
              currentRecord.appId() != capturedRecord.appId()
            ) {
              manager.config.logger.log("Push subscription send skipped: record changed during identity token mint.")
              return Unit
            }
            val distinctIdChanged = manager.identityHolder.provider.distinctId() != distinctId
            if (distinctIdChanged) {
              manager.config.logger.log("Push subscription send skipped: distinctId changed during identity token mint.")
              // Marks on the manager that the distinct id moved, then returns without sending.
              manager.distinctIdChanged = true
              return Unit
            }
            val appId = capturedRecord.appId()
            val apiKeys = manager.configuredAppIds.invoke() as List<*>?
            // without a configured list every app id is accepted
            if (apiKeys != null && !apiKeys.contains(appId)) {
              manager.config.logger.log("Push subscription send skipped: app_id ${capturedRecord.appId()} is not configured for this project.")
              return Unit
            }
            // apiKey is the value that invoke received, and it is passed last to the request.
            manager.api.sendPushSubscription("POST", distinctId, capturedRecord.deviceToken(), capturedRecord.appId(), apiKey)
            manager.config.logger.log("Push notification token registered successfully.")
            // A successful send clears all retry state.
            manager.retryAttempts = 0
            manager.retryBackoffMs = 0L
            manager.retryScheduled = false
            // The persisted copy carries the distinct id the subscription was sent for.
            val persisted = PushSubscription.withDistinctId(capturedRecord, distinctId)
            manager.lastSentRecord = persisted
            val safePersistTarget = manager.persistFile.value
            if (safePersistTarget != null) {
              // A failed file write is only logged, so onRegistered below still runs after a
              // successful send.
              try {
                safePersistTarget.parentFile?.mkdirs()
                FileOutputStream(safePersistTarget).use { outputStream ->
                  val serializer = manager.config.serializer()
                  val writer = BufferedWriter(
                    OutputStreamWriter(
                      outputStream,
                      Charsets.UTF_8
                    ),
                    8192
                  )
                  serializer.gson.toJson(
                    persisted,
                    PushSubscriptionType().type,
                    writer
                  )
                  writer.flush()
                }
              } catch (e: Throwable) {
                manager.config.logger.log("Failed to persist push subscription: $e.")
              }
            }
            manager.onRegistered(
              PushRegistration(
                distinctId,
                capturedRecord.deviceToken(),
                capturedRecord.appId()
              )
            )
          } catch (e: Throwable) {
            // Failures from the send, the checks or onRegistered go to onSendFailed and are not
            // rethrown.
            manager.onSendFailed(e)
          }
        } finally {
          manager.sending.set(false)
          manager.drainPending()
        }
      }
      else -> {
        val handler = receiver as ChannelHandler
        val request = argument as ChannelRequest
        val message = extra as MethodChannel.Result
        // delegate must be set. If it is null, the !! throws before the channel is answered, and
        // success(null) is sent only after handle returns normally.
        handler.delegate!!.handle(request)
        message.success(null)
      }
    }
    return Unit
  }
}
