/*
 * Stand-in for the window library's layout information (not served on this class path): the type
 * that app.codec.DispatchRunnable kind 27 casts to.
 */
package androidx.window.layout

interface WindowLayoutInfo
