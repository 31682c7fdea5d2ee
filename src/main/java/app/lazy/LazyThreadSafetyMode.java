/*
 * Three lazy-initialization modes; ENTRIES is built once from values() when the enum class
 * initializes.
 */
package app.lazy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE,
    ;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
