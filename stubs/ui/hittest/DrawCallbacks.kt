/*
 * Stand-ins for the session-replay SDK's per-draw and per-frame callbacks (renamed internals, not
 * served), which FrameDrawListener invokes.
 */
package ui.hittest

typealias DrawCallback = () -> Unit

typealias FrameCallback = () -> Unit
