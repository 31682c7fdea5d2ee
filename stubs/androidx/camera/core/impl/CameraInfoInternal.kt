/*
 * Stand-in for the camera library's internal camera info (not served) that
 * androidx.camera.camera2.adapter.ResultHandler kind 5 passes on.
 */
package androidx.camera.core.impl

interface CameraInfoInternal
