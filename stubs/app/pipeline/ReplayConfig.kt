/*
 * Stand-in for the analytics SDK's Android configuration as the holder of its session-replay
 * snapshot queue (a renamed internal, not served), which app.pipeline.PipelineFactory sets;
 * analytics.AndroidConfig is the one implementation.
 */
package app.pipeline

import ui.hittest.SnapshotSource

interface ReplayConfig {
    var snapshotSource: SnapshotSource?
}
