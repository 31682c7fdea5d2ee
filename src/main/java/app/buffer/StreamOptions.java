/*
 * Plain mutable options whose fields stay false and 0 until a caller sets them.
 */
package app.buffer;

public final class StreamOptions {
  public boolean enabled;
  public int bufferSize;
}
