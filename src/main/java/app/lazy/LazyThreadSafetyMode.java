/*
 * Three lazy-initialization modes; ENTRIES is built once from values() when the enum class
 * initializes.
 */
package app.lazy;

import app.enums.EnumEntries;
import app.util.EnumEntriesFactory;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE,
    ;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.entriesOf(values());
}
