/*
 * Stand-in for the telemetry client's options (a renamed internal, not served): the API name
 * telemetry.client.TelemetryClient puts in its bundle; app.util2.VisionClientHolder passes it as the
 * API's options.
 */
package options

import com.google.android.gms.common.api.b_2

class Configuration2(@JvmField val apiName: String?) : b_2
