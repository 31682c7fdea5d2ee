/*
 * Wraps one name segment of a dotted path, and the data class gives it value equality.
 */
package com.selnodex.ui.internal.script

data class PathComponent(val value: String)
