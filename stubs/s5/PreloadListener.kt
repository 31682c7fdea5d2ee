/*
 * Stand-in for the media player library's preload listener under a renamed name (not served) that
 * androidx.camera.camera2.impl.ActionRunnable kinds 7 and 8 pass on.
 */
package s5

interface PreloadListener
