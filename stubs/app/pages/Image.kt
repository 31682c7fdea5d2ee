/*
 * Stand-ins for the firmware management library's upload outcomes (renamed, not served) that
 * PushHelper kind 8 hands to its callback: a failure and a response with its return code.
 */
package app.pages

class Image(val error: Throwable)

class UploadResult(val response: Any?, val rc: Any?)
