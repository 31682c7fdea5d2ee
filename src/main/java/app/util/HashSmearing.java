/*
 * Spreads a key's hash code over all bits with the Murmur3 block mix, so that keys whose hashes
 * differ only in high bits still land in different buckets of a small table. A null key hashes
 * as 0.
 */
package app.util;

public abstract class HashSmearing {
    public static int smear(Object key) {
        return Murmur3Hash.mixK1(key == null ? 0 : key.hashCode());
    }
}
