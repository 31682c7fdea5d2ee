/*
 * Entry view of one index of an IndexedSource, reading its key and value from the arrays.
 */
package app.util2;

public final class IndexedElement extends AbstractMapEntry {
    public final IndexedSource source;
    public final int index;

    public IndexedElement(IndexedSource source, int index) {
        super(1);
        this.source = source;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return source.keyArray()[index];
    }

    @Override
    public Object getValue() {
        return source.valueArray()[index];
    }
}
