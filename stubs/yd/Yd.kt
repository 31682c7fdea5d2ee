/*
 * Stand-ins for the serialization library's JSON configuration and alternative-names annotation
 * as the app's copy names them (renamed, see vd/Vd.kt), as ThunkInvoker's name-map branch uses
 * them.
 */
package yd

interface b_2

interface e : Annotation {
    fun names(): Array<out String>
}
