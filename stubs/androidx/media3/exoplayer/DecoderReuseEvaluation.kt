/*
 * Stand-in for the media player's decoder reuse evaluation (media3-exoplayer, not in this build)
 * that androidx.camera.core.impl.utils.b_2 kind 7 hands on.
 */
package androidx.media3.exoplayer

class DecoderReuseEvaluation
