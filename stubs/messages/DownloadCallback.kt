/*
 * Stand-in for the device-management library's response type (a renamed internal of a BLE library
 * that is not served) that codec.WrappedSink's chunk callback takes; results.DownloadResult is the
 * download's.
 */
package messages

interface DownloadCallback
