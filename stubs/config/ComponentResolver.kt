/*
 * Stand-in for the Google services client's settings (a renamed internal, not served) that
 * telemetry.client.TelemetryClient passes to its base class.
 */
package config

interface ComponentResolver
