/*
 * Stand-in for the RUM SDK's OkHttp capture pipeline (not in the tree, not served), which
 * OkHttp3CaptureService hands to its base; no member of it is called.
 */
package com.tordenix.rum.android.sdk.okhttp

import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.core.capture.ICapturePipeline
import okhttp3.Call

@Suppress("UNUSED_PARAMETER")
class OkHttp3Pipeline(rumAgent: RumAgent, config: CaptureConfig) : ICapturePipeline<Call>
