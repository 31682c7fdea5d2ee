/*
 * A ListBase subclass that adds only the RandomAccess marker, passing all four constructor
 * arguments unchanged to ListBase.
 */
package app.util2;

import java.util.List;
import java.util.RandomAccess;

// Random access list wrapper.
public final class RandomAccessWrapper extends ListBase implements RandomAccess {
    public RandomAccessWrapper(ListMetadata key, Object onParentChange, List parentList, ListBase parent) {
        super(key, onParentChange, parentList, parent);
    }
}
