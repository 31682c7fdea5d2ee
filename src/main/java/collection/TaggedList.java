/*
 * The immutable list that ImmutableListFactory.copyOf builds, kept with the tag it is given.
 */
package collection;

import app.util2.ImmutableList;

public final class TaggedList {
    public final ImmutableList list;
    public final int tag;

    public TaggedList(ImmutableList list, int tag) {
        this.list = list;
        this.tag = tag;
    }
}
