/*
 * NullPointerException subtype with no members of its own, so any handler for NullPointerException
 * also catches it.
 */
package app.lazy;

public final class UninitializedAccessException extends NullPointerException {
}
