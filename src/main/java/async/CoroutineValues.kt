/*
 * The coroutine library's deferred and completable values and job under the renamed names that the camera
 * adapters use.
 */
package async

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

typealias DeferredValue = Deferred<*>

typealias CompletableValue = CompletableDeferred<Any?>

typealias BackgroundJob = Job
