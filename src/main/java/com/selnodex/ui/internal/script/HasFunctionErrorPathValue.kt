/*
 * Maps each component to its value when hasFunction error paths are joined.
 */
package com.selnodex.ui.internal.script

internal val HasFunctionErrorPathValue: (PathComponent) -> CharSequence = { it: PathComponent -> it.value }
