/*
 * Copies any Iterable into an ImmutableList and wraps the result in a TaggedList together
 * with the value 4.
 */
package app.util2;

import collection.TaggedList;

import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableListFactory {
    public static TaggedList copyOf(Iterable elements) {
        // reading the static field makes sure ImmutableList is initialized
        FixedListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        // null check
        elements.getClass();
        ImmutableList immutableList;
        // Collections are handed to ImmutableList.fromCollection. Any other iterable is walked once
        // with a single iterator, so sources that can be read only once still work.
        if (elements instanceof Collection) {
            immutableList = ImmutableList.fromCollection((Collection) elements);
        } else {
            Iterator iterator = elements.iterator();
            // Zero elements give the shared ImmutableList.EMPTY, and one element gives a
            // singleton, so no builder is created. For three elements, a builder created with 4
            // receives the first element and then the other two.
            if (!iterator.hasNext()) {
                immutableList = ImmutableList.EMPTY;
            } else {
                Object first = iterator.next();
                if (!iterator.hasNext()) {
                    immutableList = ImmutableList.singleton(first);
                } else {
                    ObjectArrayBuilder builder = new ObjectArrayBuilder();
                    builder.add(first);
                    while (iterator.hasNext()) {
                        builder.add(iterator.next());
                    }
                    immutableList = builder.build();
                }
            }
        }
        return new TaggedList(immutableList, 4);
    }
}
