/*
 * One key's values in a ListMetadata multimap, read through its delegate list. A list made under
 * a parent list forwards onBecameNonEmpty to it; a top list puts its delegate back into the
 * multimap's map under its key.
 */
package app.util2;

import java.util.AbstractList;
import java.util.List;

public class ListBase extends AbstractList {
    public final Object metadata;
    public final Object key;
    public List delegate;
    public final ListBase parent;

    public ListBase(ListMetadata metadata, Object key, List delegate, ListBase parent) {
        this.metadata = metadata;
        this.key = key;
        this.delegate = delegate;
        this.parent = parent;
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    public void onBecameNonEmpty() {
        if (parent != null) {
            parent.onBecameNonEmpty();
        } else {
            ((ListMetadata) metadata).map.put(key, delegate);
        }
    }
}
