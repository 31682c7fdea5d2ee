/*
 * Copies any Iterable into an immutable FrozenList and wraps the result in a TaggedList together
 * with the value 4.
 */
package app.util2;

import collection.ArrayFrozenList;
import collection.FrozenList;
import collection.FrozenListBuilder;
import collection.FrozenListIterator;
import collection.TaggedList;

import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableListFactory {
    public static TaggedList copyOf(Iterable elements) {
        // reading the static field makes sure FrozenList is initialized
        FrozenListIterator emptyIterator = FrozenList.EMPTY_ITERATOR;
        // null check
        elements.getClass();
        FrozenList immutableList;
        // Collections are handed to FrozenList.fromCollection. Any other iterable is walked once
        // with a single iterator, so sources that can be read only once still work.
        if (elements instanceof Collection) {
            immutableList = FrozenList.fromCollection((Collection) elements);
        } else {
            Iterator iterator = elements.iterator();
            // Zero elements give the shared ArrayFrozenList.EMPTY, and one element gives a
            // singleton, so no builder is created. For three elements, a builder created with 4
            // receives the first element and then the other two.
            if (!iterator.hasNext()) {
                immutableList = ArrayFrozenList.EMPTY;
            } else {
                Object first = iterator.next();
                if (!iterator.hasNext()) {
                    immutableList = FrozenList.singleton(first);
                } else {
                    FrozenListBuilder builder = new FrozenListBuilder(4);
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
