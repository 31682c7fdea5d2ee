/*
 * Set hash as Set.hashCode defines it: the sum of the elements' hashes, null counting 0.
 */
package app.util;

import java.util.Set;

public abstract class SetUtils {
    public static int hashCodeOf(Set set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
