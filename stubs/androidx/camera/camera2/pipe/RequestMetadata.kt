/*
 * Stand-in for the camera library's request metadata (not served) that
 * androidx.camera.camera2.impl.ActionRunnable kinds 1 and 3 pass on.
 */
package androidx.camera.camera2.pipe

interface RequestMetadata
