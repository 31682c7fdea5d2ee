/*
 * Stand-in for the camera library's thread configuration (not served) that CameraFactorySupplier
 * keeps.
 */
package androidx.camera.core.impl

interface CameraThreadConfig
