/*
 * Two shared string slots. volatile makes a write by one thread visible to readers in other
 * threads.
 */
package app.util2;

public abstract class CachedStrings {
    public static volatile String cachedFirst;
    public static volatile String cachedSecond;
}
