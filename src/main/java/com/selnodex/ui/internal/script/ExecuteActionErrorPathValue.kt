/*
 * Maps each component to its value when action error paths are joined.
 */
package com.selnodex.ui.internal.script

internal val ExecuteActionErrorPathValue: (PathComponent) -> CharSequence = { it: PathComponent -> it.value }
