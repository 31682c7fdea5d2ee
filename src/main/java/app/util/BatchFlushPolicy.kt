/*
 * Decides after a failed flush whether to give up. It returns true only for a status of 400 or
 * more that is neither a shrinkable 413 nor retriable.
 */
package app.util

import com.alibaba.fastjson2.u_2
import kotlin.math.max
import kotlin.math.min
import queue.FlushResponse
import queue.QueueLogger

internal fun shouldRetryFlush(
	batchResult: FlushResponse,
	batchLimits: u_2,
	sentCount: Int,
	logger: QueueLogger,
	isRetriableStatusCode: Function1<Int, Boolean>
): Boolean {
	val status = batchResult.generateId
	// A status below 400 is treated as transient and retried.
	if (status < 400) {
		logger.log("Flushing failed with $status, let's try again soon.")
		return false
	}

	// 413: payload too large, so shrink the batch limits and retry
	if (
		status == 413 &&
		sentCount > 1 &&
		batchLimits.a > 1
	) {
		// For example, with a=10 and 6 sent, a becomes min(10,6)/2=3, and b=8 becomes
		// max(1,min(4,3))=3, so b never exceeds a.
		val reducedBatchSize =
			max(
				1,
				min(
					batchLimits.a,
					sentCount
				) / 2
			)
		batchLimits.a = reducedBatchSize
		batchLimits.b = max(
			1,
			min(
				batchLimits.b / 2,
				reducedBatchSize
			)
		)
		logger.log("Flushing failed with $status, let's try again with a smaller batch.")
		return false
	}

	if (isRetriableStatusCode(status)) {
		logger.log("Flushing failed with $status, let's try again soon.")
		return false
	}

	return true
}
