/*
 * Hash map over parallel arrays with an open bucket table, laid out as CompactHashing describes.
 * metadata keeps the table's log2 size in its low 5 bits and a change count above them (each
 * change adds 32). The table starts at 4 buckets and is rebuilt 4 times larger (2 times from 32
 * on) once the entries outnumber its mask; the arrays grow by half. A bucket chain that reaches
 * MAX_BUCKET_LENGTH moves every entry into a LinkedHashMap delegate, kept in table, which then
 * serves all calls. entrySet and keySet are MapViews over this map.
 */
package app.util2;

import app.util.CompactHashing;
import app.util.EqualityUtils2;
import app.util.HashSmearing;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompactMap extends AbstractMap implements IndexedSource {
    public static final Object NOT_FOUND = MARKER;
    public static final int MAX_BUCKET_LENGTH = 9;

    /** null until the first put, then the bucket table, or the delegate map after a flood. */
    public Object table;
    public int[] entries;
    public Object[] keys;
    public Object[] values;
    public int metadata;
    public int count;

    public final boolean needsAllocation() {
        return table == null;
    }

    public final Map delegateOrNull() {
        return table instanceof Map ? (Map) table : null;
    }

    public final int hashMask() {
        return (1 << (metadata & 31)) - 1;
    }

    public final int[] hashArray() {
        return entries;
    }

    @Override
    public final Object[] keyArray() {
        return keys;
    }

    @Override
    public final Object[] valueArray() {
        return values;
    }

    public final int indexOf(Object key) {
        if (needsAllocation()) {
            return -1;
        }
        int hash = HashSmearing.smear(key);
        int mask = hashMask();
        int next = CompactHashing.tableGet(hash & mask, table);
        while (next != 0) {
            int entryIndex = next - 1;
            int entry = entries[entryIndex];
            if ((entry & ~mask) == (hash & ~mask) && EqualityUtils2.equal(key, keys[entryIndex])) {
                return entryIndex;
            }
            next = entry & mask;
        }
        return -1;
    }

    @Override
    public Object put(Object key, Object value) {
        if (needsAllocation()) {
            table = CompactHashing.createTable(4);
            metadata = (metadata & ~31) | 2;
            entries = new int[4];
            keys = new Object[4];
            values = new Object[4];
        }
        Map delegate = delegateOrNull();
        if (delegate != null) {
            return delegate.put(key, value);
        }
        int newIndex = count;
        int hash = HashSmearing.smear(key);
        int mask = hashMask();
        int tableIndex = hash & mask;
        int next = CompactHashing.tableGet(tableIndex, table);
        int last = -1;
        int length = 0;
        while (next != 0) {
            last = next - 1;
            int entry = entries[last];
            if ((entry & ~mask) == (hash & ~mask) && EqualityUtils2.equal(key, keys[last])) {
                Object old = values[last];
                values[last] = value;
                return old;
            }
            next = entry & mask;
            length++;
        }
        if (length >= MAX_BUCKET_LENGTH) {
            Map flooded = new LinkedHashMap();
            for (int i = 0; i < count; i++) {
                flooded.put(keys[i], values[i]);
            }
            table = flooded;
            entries = null;
            keys = null;
            values = null;
            count = 0;
            metadata += 32;
            return flooded.put(key, value);
        }
        if (newIndex + 1 > mask) {
            mask = resizeTable(mask, (mask + 1) * (mask < 32 ? 4 : 2), hash, newIndex);
        } else if (last == -1) {
            CompactHashing.tableSet(table, tableIndex, newIndex + 1);
        } else {
            entries[last] = (entries[last] & ~mask) | ((newIndex + 1) & mask);
        }
        if (newIndex == keys.length) {
            int capacity = Math.max(1, newIndex >>> 1) + newIndex;
            entries = Arrays.copyOf(entries, capacity);
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        entries[newIndex] = hash & ~mask;
        keys[newIndex] = key;
        values[newIndex] = value;
        count = newIndex + 1;
        metadata += 32;
        return null;
    }

    /** Rehashes every chain into a new table, with the entry at newIndex first in its bucket. */
    public final int resizeTable(int oldMask, int capacity, int newHash, int newIndex) {
        Object newTable = CompactHashing.createTable(capacity);
        int newMask = capacity - 1;
        CompactHashing.tableSet(newTable, newHash & newMask, newIndex + 1);
        for (int bucket = 0; bucket <= oldMask; bucket++) {
            int next = CompactHashing.tableGet(bucket, table);
            while (next != 0) {
                int entryIndex = next - 1;
                int entry = entries[entryIndex];
                // The bits under the old mask are the bucket's own index.
                int hash = (entry & ~oldMask) | bucket;
                int newBucket = hash & newMask;
                int head = CompactHashing.tableGet(newBucket, newTable);
                CompactHashing.tableSet(newTable, newBucket, next);
                entries[entryIndex] = (hash & ~newMask) | (head & newMask);
                next = entry & oldMask;
            }
        }
        table = newTable;
        metadata = (metadata & ~31) | Integer.numberOfTrailingZeros(capacity);
        return newMask;
    }

    /**
     * Fills the freed index with the last entry and relinks whatever pointed at that entry. The
     * caller lowers count afterwards.
     */
    public final void compactAfterRemove(int freedIndex, int mask) {
        int lastIndex = count - 1;
        if (freedIndex < lastIndex) {
            Object key = keys[lastIndex];
            keys[freedIndex] = key;
            values[freedIndex] = values[lastIndex];
            entries[freedIndex] = entries[lastIndex];
            int tableIndex = HashSmearing.smear(key) & mask;
            int next = CompactHashing.tableGet(tableIndex, table);
            if (next == lastIndex + 1) {
                CompactHashing.tableSet(table, tableIndex, freedIndex + 1);
            } else {
                int entryIndex;
                do {
                    entryIndex = next - 1;
                    next = entries[entryIndex] & mask;
                } while (next != lastIndex + 1);
                entries[entryIndex] = (entries[entryIndex] & ~mask) | ((freedIndex + 1) & mask);
            }
        }
        keys[lastIndex] = null;
        values[lastIndex] = null;
        entries[lastIndex] = 0;
    }

    /** Returns the removed key's value, or NOT_FOUND when the key is absent. */
    @Override
    public final Object removeKey(Object key) {
        if (needsAllocation()) {
            return NOT_FOUND;
        }
        int mask = hashMask();
        int index = CompactHashing.find(key, null, mask, table, entries, keys, null);
        if (index == -1) {
            return NOT_FOUND;
        }
        Object old = values[index];
        compactAfterRemove(index, mask);
        count--;
        metadata += 32;
        return old;
    }

    @Override
    public Object get(Object key) {
        Map delegate = delegateOrNull();
        if (delegate != null) {
            return delegate.get(key);
        }
        int index = indexOf(key);
        return index == -1 ? null : values[index];
    }

    @Override
    public boolean containsKey(Object key) {
        Map delegate = delegateOrNull();
        return delegate != null ? delegate.containsKey(key) : indexOf(key) != -1;
    }

    @Override
    public Object remove(Object key) {
        Map delegate = delegateOrNull();
        if (delegate != null) {
            return delegate.remove(key);
        }
        Object old = removeKey(key);
        return old == NOT_FOUND ? null : old;
    }

    @Override
    public int size() {
        Map delegate = delegateOrNull();
        return delegate != null ? delegate.size() : count;
    }

    @Override
    public void clear() {
        table = null;
        entries = null;
        keys = null;
        values = null;
        count = 0;
        metadata = (metadata + 32) & ~31;
    }

    @Override
    public Set entrySet() {
        return new MapView(this, 0);
    }

    @Override
    public Set keySet() {
        return new MapView(this, 1);
    }
}
