/*
 * Tests CompactMap and its helper CompactHashing. The bucket table's slot type (byte, short or
 * int) depends on the table size. Entries are added past the point where the table must grow, and
 * then removed through the key view, the entry view and the key iterator. The test reaches the
 * map's table and count fields directly. A final test fills one bucket with colliding keys until
 * the map hands its entries to a delegate map.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.util.CompactHashing;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/** The compact hash map: bucket tables, growth, removal through its views, and flood fallback. */
public class CompactMapTest {
    /** A key whose hash code is fixed, so that many keys share one bucket. */
    private static final class Colliding {
        /**
         * Equality compares only id, so keys with equal hashes are still distinct map keys.
         */
        final int id;

        Colliding(int id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Colliding && ((Colliding) o).id == id;
        }

        @Override
        public int hashCode() {
            // Every Colliding instance hashes to the same value and so lands in one bucket.
            return 42;
        }
    }

    @Test
    public void tablesArePowersOfTwoSizedToTheSmallestSlotType() {
        // Sizes 4, 512 and 131072 produce byte, short and int tables of exactly that length.
        assertEquals(4, ((byte[]) CompactHashing.createTable(4)).length);
        assertEquals(512, ((short[]) CompactHashing.createTable(512)).length);
        assertEquals(131072, ((int[]) CompactHashing.createTable(131072)).length);
        // 300 is not a power of two. 1 is a power of two but is still refused.
        assertThrows(IllegalArgumentException.class, () -> CompactHashing.createTable(300));
        assertThrows(IllegalArgumentException.class, () -> CompactHashing.createTable(1));
    }

    @Test
    public void tableGrowsAndEveryKeyStaysReachable() {
        CompactMap map = new CompactMap();
        Map<Integer, String> expected = new HashMap<>();
        for (int i = 0; i < 300; i++) {
            assertNull(map.put(i, "v" + i));
            expected.put(i, "v" + i);
        }
        // Replacing a value returns the old one and leaves the size at 300.
        assertEquals("v7", map.put(7, "seven"));
        expected.put(7, "seven");
        assertEquals(300, map.size());
        // 300 entries outgrow the byte and reach a short table of at least as many buckets.
        assertTrue(map.table instanceof short[]);
        assertTrue(((short[]) map.table).length >= 300);
        assertEquals(expected, map);
        assertFalse(map.containsKey(300));
        // The String "0" is not equal to the Integer key 0, so the lookup misses.
        assertNull(map.get("0"));
    }

    @Test
    public void removingThroughTheViewsCompactsTheArrays() {
        CompactMap map = new CompactMap();
        for (int i = 0; i < 20; i++) {
            map.put("k" + i, i);
        }
        assertTrue(map.keySet().remove("k3"));
        // The second removal finds nothing and returns false.
        assertFalse(map.keySet().remove("k3"));
        // Removing an entry needs both key and value to match, so ("k4", 99) leaves k4 in place.
        assertFalse(map.entrySet().remove(new AbstractMap.SimpleEntry<>("k4", 99)));
        assertTrue(map.entrySet().remove(new AbstractMap.SimpleEntry<>("k4", 4)));
        assertTrue(map.entrySet().contains(new AbstractMap.SimpleEntry<>("k5", 5)));
        for (Iterator<?> it = map.keySet().iterator(); it.hasNext(); ) {
            if (((String) it.next()).endsWith("1")) {
                // Among k0 to k19, only k1 and k11 end in "1".
                it.remove();
            }
        }
        // k1 and k11 went with the iterator; the last entries moved into the freed slots.
        assertEquals(16, map.size());
        // The internal count agrees with size(): 20 minus k3, k4, k1 and k11.
        assertEquals(16, map.count);
        for (int i = 0; i < 20; i++) {
            boolean gone = i == 3 || i == 4 || i == 1 || i == 11;
            assertEquals(gone ? null : i, map.get("k" + i));
        }
        int entries = 0;
        for (Object entry : map.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            assertEquals(e.getValue(), map.get(e.getKey()));
            entries++;
        }
        assertEquals(16, entries);
        // Clearing the entry view empties the map itself.
        map.entrySet().clear();
        assertTrue(map.isEmpty());
        assertNull(map.get("k0"));
    }

    @Test
    public void aFloodedBucketMovesTheEntriesToADelegate() {
        CompactMap map = new CompactMap();
        // Nine keys in one bucket still stay in the map's own table.
        for (int i = 0; i < 9; i++) {
            map.put(new Colliding(i), i);
        }
        assertNull(map.delegateOrNull());
        map.put(new Colliding(9), 9);
        map.put(new Colliding(10), 10);
        // By the eleventh colliding key, the entries have moved to a delegate map.
        assertNotNull(map.delegateOrNull());
        assertEquals(11, map.size());
        // Lookups still succeed after the move.
        assertEquals(5, map.get(new Colliding(5)));
        assertTrue(map.keySet().remove(new Colliding(0)));
        // A removal through the key view is visible in the entry view's size.
        assertEquals(10, map.entrySet().size());
    }
}
