/*
 * Stand-in for the camera library's surface configuration (not served), that a SurfaceCombination holds.
 */
package androidx.camera.core.impl

class SurfaceConfig
