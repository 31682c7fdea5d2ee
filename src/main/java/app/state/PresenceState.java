/*
 * Enumerates three presence values, with UNKNOWN for when neither PRESENT nor ABSENT applies.
 */
package app.state;

public enum PresenceState {
    PRESENT,
    ABSENT,
    UNKNOWN
}
