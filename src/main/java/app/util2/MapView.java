/*
 * Serves one set view over a map, selected by kind: 0 gives the entries of a CompactMap, 1 gives
 * its keys, and any other kind gives the entries of a v1_2 map. For kinds 0 and 1, most methods
 * first ask the CompactMap for delegateOrNull and forward to that map's own view when a delegate
 * exists. Otherwise they work directly on the CompactMap's key, value and hash arrays. Changes go
 * straight into the backing map.
 */
package app.util2;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapView extends AbstractSet {
    /**
     * kind must match the runtime type of map, because every method casts map according to kind.
     */
    public final int kind;
    public final AbstractMap map;

    public MapView(AbstractMap view, int kind) {
        super();
        this.kind = kind;
        this.map = view;
    }

    @Override
    public boolean add(Object entry) {
        // Only kind 2 supports add. Every other kind falls to the inherited AbstractSet add, which
        // throws UnsupportedOperationException.
        switch (this.kind) {
            case 2:
                Map.Entry entry3 = (Map.Entry) entry;
                boolean modified = false;
                // contains compares both key and value, so an entry whose key is present with a
                // different value still reaches b, and add returns true.
                if (!contains(entry3)) {
                    ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map)
                            .b((Comparable) entry3.getKey(), entry3.getValue());
                    modified = true;
                }
                return modified;
            default:
                return super.add(entry);
        }
    }

    @Override
    public final void clear() {
        // Clearing either CompactMap view clears the whole backing map, not just the keys or
        // entries.
        switch (this.kind) {
            case 0:
                ((CompactMap) this.map).clear();
                return;
            case 1:
                ((CompactMap) this.map).clear();
                return;
            default:
                ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map).clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object entry) {
        switch (this.kind) {
            case 0:
                CompactMap fastjson2Map = (CompactMap) this.map;
                // While a delegate exists the arrays are not consulted. Without one, indexOf finds
                // the key (-1 means absent), and the value at that index is compared with
                // Equality.equal.
                Map backingMap = fastjson2Map.delegateOrNull();
                if (backingMap != null) {
                    return backingMap.entrySet().contains(entry);
                }
                if (entry instanceof Map.Entry) {
                    Map.Entry entry3 = (Map.Entry) entry;
                    int index = fastjson2Map.indexOf(entry3.getKey());
                    if (index != -1 && app.util.EqualityUtils2.equal(fastjson2Map.valueArray()[index], entry3.getValue())) {
                        return true;
                    }
                }
                return false;
            case 1:
                // In the key view the argument is the key itself, so no Map.Entry cast is needed.
                return ((CompactMap) this.map).containsKey(entry);
            default:
                // This kind casts without an instanceof check, so the argument must be a
                // Map.Entry. The value test treats two nulls as equal.
                Map.Entry entry4 = (Map.Entry) entry;
                com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2 convertedMap =
                        (com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map;
                Object findValue = convertedMap.get(entry4.getKey());
                Object value = entry4.getValue();
                return (findValue == value) || (findValue != null && findValue.equals(value));
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                CompactMap fastjson2Map = (CompactMap) this.map;
                Map backingMap = fastjson2Map.delegateOrNull();
                if (backingMap != null) {
                    return backingMap.entrySet().iterator();
                } else {
                    // Without a delegate, entries are walked by IndexedView built with 1, and keys
                    // are walked by the one built with 0.
                    return new IndexedView(fastjson2Map, 1);
                }
            }
            case 1: {
                CompactMap fastjson2Map = (CompactMap) this.map;
                Map backingMap = fastjson2Map.delegateOrNull();
                if (backingMap != null) {
                    return backingMap.keySet().iterator();
                } else {
                    return new IndexedView(fastjson2Map, 0);
                }
            }
            default:
                return new com.google.android.gms.internal.mlkit_vision_barcode_bundled.x1_2(
                        (com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map);
        }
    }

    @Override
    public final boolean remove(Object entry) {
        switch (this.kind) {
            case 0: {
                CompactMap fastjson2Map = (CompactMap) this.map;
                Map backingMap = fastjson2Map.delegateOrNull();
                if (backingMap != null) { // entrySet
                    return backingMap.entrySet().remove(entry);
                }
                if (!(entry instanceof Map.Entry)) { // 判断不是MapEntry类型的对象则返回false
                    return false;
                }
                Map.Entry entry2 = (Map.Entry) entry;
                // When needsAllocation is true, the method returns false before touching the
                // table; past this check the table is required to be non-null.
                if (fastjson2Map.needsAllocation()) {
                    return false;
                }
                int hash = fastjson2Map.hashMask();
                Object f = fastjson2Map.table;
                Objects.requireNonNull(f);
                // find must match both key and value and returns -1 when no slot holds that
                // pair. Only after a found slot is compacted do count and metadata change.
                int remove = app.util.CompactHashing.find(entry2.getKey(), entry2.getValue(), hash, f, fastjson2Map.hashArray(), fastjson2Map.keyArray(), fastjson2Map.valueArray());
                if (remove == -1) {
                    return false;
                }
                fastjson2Map.compactAfterRemove(remove, hash);
                fastjson2Map.count--;
                fastjson2Map.metadata += 32;
                return true;
            }
            case 1: { // 移除keySet里面对应的那个键，不是移除value
                CompactMap fastjson2Map = (CompactMap) this.map;
                Map backingMap = fastjson2Map.delegateOrNull();
                return (backingMap != null) ? backingMap.keySet().remove(entry) :
                        (fastjson2Map.removeKey(entry) != CompactMap.NOT_FOUND);
            }
            default: {
                Map.Entry entry2 = (Map.Entry) entry;
                // Key and value must both match before anything is removed, so an entry with the
                // right key but a different value leaves the map unchanged and returns false.
                if (contains(entry2)) {
                    ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map).remove(entry2.getKey());
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public final int size() {
        // Both CompactMap views report the map's own size, so the key view and the entry view
        // always give the same count.
        switch (this.kind) {
            case 0:
                return ((CompactMap) this.map).size();
            case 1:
                return ((CompactMap) this.map).size();
            default:
                return ((com.google.android.gms.internal.mlkit_vision_barcode_bundled.v1_2) this.map).size();
        }
    }
}
