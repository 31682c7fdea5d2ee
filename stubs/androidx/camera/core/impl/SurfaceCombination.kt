/*
 * Stand-in for the camera library's surface combination (not served): the surface configurations
 * that ConcatHelpers.appendAndReset adds.
 */
package androidx.camera.core.impl

class SurfaceCombination {
    val surfaceConfigList = ArrayList<SurfaceConfig>()

    fun addSurfaceConfig(config: SurfaceConfig): Boolean = surfaceConfigList.add(config)
}
