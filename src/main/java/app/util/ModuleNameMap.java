/*
 * Read-only map over a flat table of alternating keys and values, entryCount pairs long; lookups
 * scan the pairs, and the entry set is an EntrySet over the same table.
 */
package app.util;

import java.util.AbstractMap;
import java.util.Set;

public final class ModuleNameMap extends AbstractMap {
    public final transient Object[] table;
    public final transient int entryCount;

    public ModuleNameMap(Object[] table, int entryCount) {
        this.table = table;
        this.entryCount = entryCount;
    }

    /** The third argument is not read. Null keys or values throw NullPointerException. */
    public static ModuleNameMap create(int entryCount, Object[] alternatingKeysAndValues, Object unused) {
        NullChecks.checkNoNulls(entryCount * 2, alternatingKeysAndValues);
        return new ModuleNameMap(alternatingKeysAndValues, entryCount);
    }

    @Override
    public Object get(Object key) {
        for (int i = 0; i < entryCount; i++) {
            if (table[2 * i].equals(key)) {
                return table[2 * i + 1];
            }
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    @Override
    public Set entrySet() {
        return new EntrySet(this, table, entryCount);
    }
}
