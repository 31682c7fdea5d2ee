/*
 * Stand-in for the Flutter Firebase plug-ins' request (a renamed internal, not served) that
 * androidx.camera.core.impl.utils.b_2 kinds 22 and 24 hand to the plug-ins' hooks.
 */
package components

interface PluginRequest
