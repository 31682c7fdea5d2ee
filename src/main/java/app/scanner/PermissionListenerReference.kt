/*
 * Function object that adds any permission result listener it is called with to the stored
 * activity binding, so callers can register listeners without holding the binding.
 */
package app.scanner

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

/**
 * Registers a permission result listener on the activity binding.
 */
internal class PermissionListenerReference(private val binding: ActivityPluginBinding) :
    (PluginRegistry.RequestPermissionsResultListener) -> Unit {

    override fun invoke(listener: PluginRegistry.RequestPermissionsResultListener) {
        binding.addRequestPermissionsResultListener(listener)
    }
}
