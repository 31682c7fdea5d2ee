/*
 * Stand-in for the serialization library's exception as the app's copy names it (renamed; the
 * served kotlinx-serialization-json keeps it internal) that ThunkInvoker's name-map branch throws
 * for a repeated name.
 */
package td

class d_2(message: String) : IllegalArgumentException(message)
