/*
 * Stand-in for the Google API client's task type (a renamed internal, not served) that
 * TelemetryApi.sendTelemetry returns.
 */
package tasks

interface ApiTask
