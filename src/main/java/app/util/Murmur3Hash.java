/*
 * A pure static mix; the long casts add nothing, because truncating to int keeps the low 32 bits
 * of the wrapped product.
 */
package app.util;

// Scrambles one 32-bit block with the Murmur3 multiply-rotate-multiply step.
public abstract class Murmur3Hash {
	public static int mixK1(int k1) {
		k1 = (int)((long)k1 * 0xCC9E2D51);
		k1 = Integer.rotateLeft(k1, 15);
		k1 = (int)((long)k1 * 0x1B873593);
		return k1;
	}
}
