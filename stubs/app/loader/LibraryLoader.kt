/*
 * Stand-in for an SDK's library loader (renamed, not served) that PrefsHolder kind 3 keeps.
 */
package app.loader

class LibraryLoader(val kind: Int)
