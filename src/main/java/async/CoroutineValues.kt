/*
 * The coroutine library's deferred and completable values under the renamed names that the camera
 * adapters use.
 */
package async

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

typealias DeferredValue = Deferred<*>

typealias CompletableValue = CompletableDeferred<Any?>
