/*
 * Stand-in for the Google API client's notification telemetry client type (a renamed internal,
 * not served) that NotificationTelemetryApi implements.
 */
package options

interface NotificationClient
