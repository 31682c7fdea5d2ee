/*
 * The long casts change nothing, because each product keeps only its low 32 bits.
 */
package app.util;

// Scrambles one 32-bit block as in Murmur3.
public abstract class Murmur3Mixer {
  public static int mixK1(int input) {
    long k1 = (long) (input * 0xcc9e2d51);
    k1 = Integer.rotateLeft((int) k1, 15);
    return (int) (k1 * 0x1b873593);
  }
}
