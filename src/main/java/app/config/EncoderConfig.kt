/*
 * What an encoder's configuration tells the muxer factory: the track the encoder writes.
 */
package app.config

interface EncoderConfig {
    val trackId: Int
}
