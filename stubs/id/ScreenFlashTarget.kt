/*
 * Stand-in for the camera library's screen flash target (a renamed internal, not served) that
 * app.callbacks.CallbackForwarder mode 2 hands to the flash control's hook.
 */
package id

interface ScreenFlashTarget
