/*
 * A key and its value, as AppMessageCodec carries them under tag 0x83 and BackgroundTask kind 0
 * hands an identifier pair to its listener.
 */
package app.channel

class KeyValuePair(val key: String, val value: String)
