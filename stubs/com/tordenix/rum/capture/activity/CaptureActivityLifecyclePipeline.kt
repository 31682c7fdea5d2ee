/*
 * Stand-in for the RUM SDK's activity capture pipeline (not in the tree, not served), which
 * CaptureActivityLifecycleService hands to its base; no member of it is called.
 */
package com.tordenix.rum.capture.activity

import android.app.Activity
import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.core.capture.ICapturePipeline

@Suppress("UNUSED_PARAMETER")
class CaptureActivityLifecyclePipeline(rumAgent: RumAgent, config: CaptureConfig) : ICapturePipeline<Activity>
