/*
 * Tests the read-only list, set and entry types, plus the list views that write through to a
 * multimap. copyOf and the array builder produce lists that reject changes and are unaffected by
 * later builder calls. Iterators and index checks are exercised at both ends. ModuleNameMap's
 * entry set must equal an ordinary HashSet of the same entries. WrappedListIterator adds and
 * removes through a RandomAccessWrapper and keeps the multimap's total size up to date.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.util.ModuleNameMap;

import collection.TaggedList;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

/** The read-only lists, sets and entries, and the multimap list views. */
public class ImmutableCollectionsTest {
    @Test
    public void copyOfWalksAnyIterableOnceAndRefusesChanges() {
        // The Iterable exposes only an iterator, so copyOf cannot take a size or array from a
        // collection.
        Iterable<String> once = Arrays.asList("a", "b", "c")::iterator;
        TaggedList copy = ImmutableListFactory.copyOf(once);
        assertEquals(Arrays.asList("a", "b", "c"), copy.list);
        assertEquals(4, copy.tag);
        assertThrows(UnsupportedOperationException.class, () -> copy.list.add("d"));
        assertThrows(UnsupportedOperationException.class, () -> copy.list.set(0, "d"));
        // An empty input returns the shared EMPTY list.
        assertSame(ImmutableList.EMPTY, ImmutableListFactory.copyOf(new ArrayList<>()).list);
        assertEquals(Arrays.asList("x"), ImmutableListFactory.copyOf(List.of("x")::iterator).list);
        // A list that is already immutable is returned as it is.
        assertSame(copy.list, ImmutableListFactory.copyOf(copy.list).list);
        // A null element makes the whole copy fail.
        assertThrows(NullPointerException.class, () -> ImmutableListFactory.copyOf(Arrays.asList("a", null)));
    }

    @Test
    public void builtListsKeepTheirElementsWhenTheBuilderGoesOn() {
        ObjectArrayBuilder builder = new ObjectArrayBuilder();
        for (int i = 0; i < 5; i++) {
            builder.add(i);
        }
        ArrayBackedList first = builder.build();
        builder.add(5);
        // The first built list keeps its five elements after the builder adds a sixth.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), first);
        assertEquals(6, builder.build().size());
        // After six adds the backing array holds seven slots, so capacity runs ahead of the
        // element count.
        assertEquals(7, builder.elements.length);
        assertThrows(NullPointerException.class, () -> builder.add(null));
        // An empty builder produces the shared EMPTY list.
        assertSame(ArrayBackedList.EMPTY, new ObjectArrayBuilder().build());
    }

    @Test
    public void listIteratorWalksBothWaysWithinTheBounds() {
        // Only the first three array slots belong to the list; the fourth cannot be reached.
        ImmutableList list = ImmutableList.fromArray(3, new Object[] {"a", "b", "c", "unused"});
        // Index 3 equals the size, so the iterator starts past the last element.
        ListIterator it = list.listIterator(3);
        assertFalse(it.hasNext());
        assertEquals("c", it.previous());
        assertEquals("c", it.next());
        // next() returned index 2, which makes it the previous index.
        assertEquals(2, it.previousIndex());
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
        // An index equal to the size is allowed; one more is refused with this message.
        assertEquals("index (4) must not be greater than size (3)",
                assertThrows(IndexOutOfBoundsException.class, () -> list.listIterator(4)).getMessage());
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
        Object[] target = new Object[3];
        // All three elements are copied into the target, and the call returns 3.
        assertEquals(3, list.copyIntoArray(target));
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(target));
        // The singleton list holds one element, so index 1 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> new SingletonList(new Object[] {"k", "v"}, 0).get(1));
    }

    @Test
    public void entrySetOfAModuleMapHasSetEquality() {
        // The array alternates keys and values, giving two pairs.
        ModuleNameMap map = ModuleNameMap.create(2, new Object[] {"a", "1", "b", "2"}, null);
        assertTrue(map.containsKey("b"));
        assertEquals("2", map.get("b"));
        Set entries = map.entrySet();
        Set<Object> same = new HashSet<>(Arrays.asList(new AbstractMap.SimpleEntry<>("a", "1"), new AbstractMap.SimpleEntry<>("b", "2")));
        // Equality holds in both directions and the hash codes match, as the Set contract requires
        // for sets of equal entries.
        assertEquals(same, entries);
        assertEquals(entries, same);
        assertEquals(same.hashCode(), entries.hashCode());
        // The key matches but the value differs, so the entry is not contained.
        assertFalse(entries.contains(new AbstractMap.SimpleEntry<>("a", "2")));
        assertThrows(UnsupportedOperationException.class, () -> entries.add(new ImmutableEntry("c", "3")));
        assertThrows(UnsupportedOperationException.class, () -> new ImmutableEntry("c", "3").setValue("4"));
        assertEquals(new AbstractMap.SimpleEntry<>("c", "3"), new ImmutableEntry("c", "3"));
        // A null value is refused when the map is created.
        assertThrows(NullPointerException.class, () -> ModuleNameMap.create(1, new Object[] {"a", null}, null));
    }

    @Test
    public void wrappedListIteratorAddsToTheMultimap() {
        ListMetadata multimap = new ListMetadata();
        List<Object> values = new ArrayList<>();
        RandomAccessWrapper list = new RandomAccessWrapper(multimap, "key", values, null);
        WrappedListIterator it = new WrappedListIterator(list, 0);
        it.add("first");
        it.add("second");
        // Each add through the iterator raises the multimap's total size.
        assertEquals(2, multimap.totalSize);
        // The first add into the empty list registers that same list object under the key.
        assertSame(values, multimap.map.get("key"));
        assertEquals("second", it.previous());
        // remove() drops the element just returned by previous(), "second", and the total size
        // falls to 1.
        it.remove();
        assertEquals(1, multimap.totalSize);
        list.delegate = new ArrayList<>();
        // Swapping the wrapper's delegate makes the iterator detect a change on its next use.
        assertThrows(java.util.ConcurrentModificationException.class, it::hasPrevious);
    }
}
