/*
 * Presents an IndexedSource as an indexed view whose elements depend on kind. Kind 0 reads the key
 * array, kind 1 wraps the position in a new IndexedElement, and any other value reads the value
 * array.
 */
package app.util2;

public final class IndexedView extends IndexedBase {
    public final int kind;
    public final IndexedSource source;

    public IndexedView(IndexedSource indexedSource, int i) {
        super(indexedSource);
        kind = i;
        source = indexedSource;
    }

    @Override
    public final Object get(int i) {
        int k = kind;
        IndexedSource s = source;

        switch (k) {
            case 0:
                {
                    Object marker = IndexedSource.MARKER;
                    // An index outside the array throws ArrayIndexOutOfBoundsException. Kind 1
                    // performs no such check, because it only wraps the position.
                    return s.keyArray()[i];
                }
            case 1:
                return new IndexedElement(s, i);
            default:
                {
                    Object marker = IndexedSource.MARKER;
                    return s.valueArray()[i];
                }
        }
    }
}
