/*
 * Stand-in for the media player library's media source (media3-exoplayer: the served 1.4.1, the
 * version of the served media3-common, holds no PreloadException and its BasePreloadManager none of
 * the called hooks, so the three types that androidx.camera.camera2.impl.ActionRunnable kinds 7 and
 * 8 name are stand-ins together).
 */
package androidx.media3.exoplayer.source

interface MediaSource
