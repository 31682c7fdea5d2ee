/*
 * Maps a path component to its raw string for dotted joining.
 */
package com.selnodex.ui.internal.script

internal val ExecuteActionPathValue: (PathComponent) -> CharSequence = { it: PathComponent -> it.value }
