/*
 * Lists three stream signal values: OUTPUT, NONE and END_OF_STREAM.
 */
package app.audio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OpusDrainResult {
    OUTPUT,
    NONE,
    END_OF_STREAM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
