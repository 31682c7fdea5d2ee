/*
 * Lists three polymorphism modes and builds their entries list once, when the enum initializes.
 */
package json;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum PolymorphicMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC;

    PolymorphicMode() {
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
