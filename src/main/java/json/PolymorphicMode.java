/*
 * Lists three polymorphism modes and builds their entries list once, when the enum initializes.
 */
package json;

import app.util.EnumEntriesFactory;

import enums.EnumEntries;

public enum PolymorphicMode {
    NONE,
    ALL_JSON_OBJECTS,
    POLYMORPHIC;

    PolymorphicMode() {
    }

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());
}
