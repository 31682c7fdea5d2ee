/*
 * Stand-in for an SDK's library installer (renamed, not served) that PrefsHolder kind 3 keeps.
 */
package app.install

class LibraryInstaller(val kind: Int)
