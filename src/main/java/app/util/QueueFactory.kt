/*
 * Builds the snapshots, events and logs upload queues as DataSource instances, named by their
 * first argument and stored under the optional directory. Each one wires config-bound batch
 * creation and writing, a flush bound to the API and a per-queue retry handler.
 */
package app.util

import batch.ReplayBatchFunctions
import com.posthog.PostHogConfig
import com.posthog.internal.PostHogApi
import queue.ApiFlushFunctions
import queue.BatchCreatorFunctions
import queue.BatchWriterFunctions
import queue.DataSource
import queue.EventsRetryHandler
import queue.LogsRetryHandler
import queue.QueueFunctions
import queue.SnapshotsRetryHandler
import replay.ReplayConfig
import replay.ReplayConfigFunctions
import writer.ReplayWriterFunctions

/**
 * Uses variant 0 of the batch creator, writer and API flush, and passes one more argument than the
 * other two queues.
 */
internal fun createSnapshotsQueue(
	config: PostHogConfig,
	api: PostHogApi,
	directory: String?
): DataSource =
	DataSource(
		"snapshots",
		directory,
		QueueFunctions(9),
		com.mapbox.maps.mapbox_maps.offline.b_2(23),
		com.mapbox.maps.mapbox_maps.offline.b_2(24),
		com.mapbox.maps.mapbox_maps.offline.b_2(25),
		BatchCreatorFunctions(config, 0),
		BatchWriterFunctions(config, 0),
		com.mapbox.maps.mapbox_maps.offline.b_2(26),
		ApiFlushFunctions(api, 0),
		SnapshotsRetryHandler,
		com.mapbox.maps.mapbox_maps.offline.b_2(27),
		androidx.camera.camera2.compat.workaround.b_2(14)
	)

/**
 * Uses variant 1 of the config-bound batch creator and writer and of the API flush.
 */
internal fun createEventsQueue(
	config: PostHogConfig,
	api: PostHogApi,
	directory: String?
): DataSource =
	DataSource(
		"events",
		directory,
		com.mapbox.maps.mapbox_maps.offline.b_2(28),
		QueueFunctions(0),
		QueueFunctions(1),
		QueueFunctions(2),
		BatchCreatorFunctions(config, 1),
		BatchWriterFunctions(config, 1),
		QueueFunctions(3),
		ApiFlushFunctions(api, 1),
		EventsRetryHandler,
		QueueFunctions(4)
	)

internal fun createLogsQueue(
	replayConfig: ReplayConfig,
	apiService: PostHogApi,
	directory: String?
): DataSource {
	// Replay settings are wrapped in lazy, so they are built only on first access by the flush
	// function.
	val lazyReplaySettings = lazy(ReplayConfigFunctions(replayConfig, 1))
	return DataSource(
		"logs",
		directory,
		com.mapbox.maps.mapbox_maps.offline.b_2(29),
		QueueFunctions(5),
		QueueFunctions(6),
		QueueFunctions(7),
		ReplayBatchFunctions(replayConfig, 4),
		ReplayWriterFunctions(replayConfig, 4),
		QueueFunctions(8),
		androidx.camera.camera2.adapter.ResultHandler(9, apiService, lazyReplaySettings),
		LogsRetryHandler
	)
}
