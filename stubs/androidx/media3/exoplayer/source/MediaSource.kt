/*
 * Stand-in for the media player library's media source. The served media3-exoplayer 1.4.1 (the
 * version of the served media3-common) holds MediaSource, but it holds BasePreloadManager too,
 * without the hooks that androidx.camera.camera2.impl.ActionRunnable kinds 7 and 8 call, and no
 * PreloadException: on the class path it would clash with the BasePreloadManager stand-in, so the
 * three types that those kinds name are stand-ins together.
 */
package androidx.media3.exoplayer.source

interface MediaSource
