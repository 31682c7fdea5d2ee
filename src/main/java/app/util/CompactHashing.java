/*
 * Hash index over parallel arrays. A bucket table from createTable maps hash & mask to a 1-based
 * entry number, with 0 meaning empty. next[entry] packs the hash bits above mask with the next
 * entry number below them. find walks one chain and unlinks the entry it matches.
 */
package app.util;

public abstract class CompactHashing {
    public static int find(Object key, Object value,
                           int mask, Object table, int[] next, Object[] keys,
                           Object[] values) {
        int hash = HashSmearing.smear(key);
        int tableIndex = hash & mask;
        int i = tableGet(tableIndex, table);
        if (i == 0) {
            return -1;
        }
        int lastEntry = -1;
        while (true) {
            int entry = i - 1;
            int entry2 = next[entry];
            i = entry2 & mask;
            // A match needs equal high hash bits, an equal key and, when values is non-null, an
            // equal value. For example, mask 7 and hash 0x2B give bucket 3 and stored high bits
            // 0x28.
            if ((entry2 & ~mask) == (hash & ~mask) && EqualityUtils2.equal(key, keys[entry])
                    && (values == null || EqualityUtils2.equal(value, values[entry]))) {
                if (lastEntry == -1) {
                    tableSet(table, tableIndex, i);
                } else {
                    // Unlinking a middle entry keeps the predecessor's own high hash bits and
                    // replaces only its link bits.
                    next[lastEntry] = (next[lastEntry] & ~mask) | (i & mask);
                }
                return entry;
            }
            if (i == 0) {
                return -1;
            }
            int previousEntry = entry;
            lastEntry = previousEntry;
        }
    }

    public static int tableGet(int index, Object table) {
        // Masking reads byte and short slots as unsigned, so a byte table holds entry numbers up
        // to 255.
        return table instanceof byte[] ? ((byte[]) table)[index] & 255
                : table instanceof short[] ? ((short[]) table)[index] & 65535
                : ((int[]) table)[index];
    }

    public static Object createTable(int bits) {

        // Accepts only powers of two from 2 to 2^30; 300 throws, and 512 yields a short[512].
        if (bits < 2 || bits > 1073741824 || Integer.highestOneBit(bits) != bits) {
            int intValue = bits;
            throw new IllegalArgumentException(unnamed.ConcatHelpers.concatIntPrefix(intValue, "must be power of 2 between 2^1 and 2^30: "));
        }
        if (bits <= 256) {
            return new byte[bits];
        }
        return bits <= 65536 ? new short[bits] : new int[bits];
    }

    public static void tableSet(Object table, int index, int entry) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) entry;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) entry;
        } else {
            ((int[]) table)[index] = entry;
        }
    }
}
