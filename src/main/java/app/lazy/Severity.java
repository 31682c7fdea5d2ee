/*
 * Three severity levels; ENTRIES holds the constant list built once from values().
 */
package app.lazy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN,
    ;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
