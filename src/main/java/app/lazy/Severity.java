/*
 * Three severity levels; ENTRIES holds the constant list built once from values().
 */
package app.lazy;

import app.enums.EnumEntries;
import app.util.EnumEntriesFactory;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN,
    ;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.entriesOf(values());
}
