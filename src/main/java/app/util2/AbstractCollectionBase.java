/*
 * Base of the read-only collections here: AbstractCollection refuses every change, and
 * copyIntoArray writes the elements in iteration order from slot 0, returning their count.
 */
package app.util2;

import java.util.AbstractCollection;

public abstract class AbstractCollectionBase extends AbstractCollection {
    public int copyIntoArray(Object[] target) {
        int i = 0;
        for (Object element : this) {
            target[i++] = element;
        }
        return i;
    }
}
