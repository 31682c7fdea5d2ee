/*
 * Maps a path component to its string value for dotted joining.
 */
package com.selnodex.ui.internal.script

internal val HasFunctionPathValue: (PathComponent) -> CharSequence = { it: PathComponent -> it.value }
