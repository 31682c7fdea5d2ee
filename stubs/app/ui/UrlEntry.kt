/*
 * Stand-in for the map SDK's attribution entry (renamed, not served) that KeyComparator kind 3
 * ranks by its link.
 */
package app.ui

interface UrlEntry {
    val url: String
}
