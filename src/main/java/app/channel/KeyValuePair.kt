/*
 * A key and its value, as AppMessageCodec carries them under tag 0x83 and BackgroundTask kind 0
 * hands them to its listener: a cancelled upload's device and file path.
 */
package app.channel

class KeyValuePair(val key: String, val value: String)
