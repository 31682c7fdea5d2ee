/*
 * Mutable holder for a stream's lists and flags; it starts disabled and unpaused.
 */
package app.buffer;

import java.util.ArrayList;
import java.util.List;

public final class StreamState {
  public final List pending;
  public final StreamOptions config;
  public final List queue;
  public final ArrayList buffer;
  public boolean enabled;
  public boolean paused;

  public StreamState() {
    this.pending = new ArrayList();
    this.config = new StreamOptions();
    this.config.enabled = true;
    // 32 * 1024 gives a default buffer size of 32768.
    this.config.bufferSize = 32 * 1024;
    this.queue = new ArrayList();
    // This flag stays false even though config.enabled is true; the two are separate flags.
    this.enabled = false;
    this.buffer = new ArrayList();
  }
}
