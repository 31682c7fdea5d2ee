/*
 * Gives a Set value-based equality: equals compares size and containment, and hashCode delegates
 * to SetUtils.hashCodeOf.
 */
package app.util2;

import java.util.Set;

import app.util.SetUtils;

public abstract class AbstractFrozenSet extends AbstractCollectionBase implements Set {
    /**
     * Marked transient, so serialization skips it.
     */
    public transient ImmutableList cachedView;

    @Override
    public final boolean equals(Object target) {
        if (target == this) {
            return true;
        }
        if (this == target) {
            return true;
        } else if (target instanceof Set) {
            Set<?> set = (Set<?>) target;
            try {
                // Matching sizes plus containsAll mean the same elements; an exception from
                // containsAll on null or foreign element types counts as unequal.
                if (size() == set.size() && containsAll(set)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return SetUtils.hashCodeOf(this);
    }
}
