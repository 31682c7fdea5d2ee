/*
 * Stand-in for the telemetry client's options (a renamed internal, not served): the API name
 * telemetry.client.TelemetryClient puts in its bundle.
 */
package options

class Configuration2(@JvmField val apiName: String?)
