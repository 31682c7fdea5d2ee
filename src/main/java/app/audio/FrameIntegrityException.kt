/*
 * Thrown when an Opus frame comes without integrity evidence, or its crc32c does not match.
 * OpusDecoderChannel answers it, like every other failure, as an opus_decoder_failed error.
 */
package app.audio

class FrameIntegrityException(message: String) : Exception(message)
