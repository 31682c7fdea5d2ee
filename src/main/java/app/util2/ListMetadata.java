/*
 * The multimap that ListBase views belong to: each key's list, kept in map while it is not
 * empty, and the count of values over all keys.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public class ListMetadata {
    public final Map map = new HashMap();
    public int totalSize;
}
