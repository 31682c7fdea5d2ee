/*
 * Enumerates three availability values, with UNKNOWN for when neither PRESENT nor ABSENT applies.
 */
package app.state;

public enum AvailabilityState {
    PRESENT,
    ABSENT,
    UNKNOWN
}
