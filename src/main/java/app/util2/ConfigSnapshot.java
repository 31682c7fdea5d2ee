/*
 * Copies five fields from a ShareIntentHolder into typed final fields, casting each one. A value
 * of another type throws ClassCastException, while nulls pass through as null.
 */
package app.util2;

import app.config.ShareIntentHolder;

public final class ConfigSnapshot {
  public final Long durationMs;
  public final SessionConfig sessionConfig;
  public final Boolean enabled;
  public final Boolean verbose;
  public final Boolean debug;

  public ConfigSnapshot(ShareIntentHolder config) {
    this.durationMs = (Long) config.durationMs;
    this.sessionConfig = (SessionConfig) config.sessionConfig;
    this.enabled = (Boolean) config.enabled;
    this.verbose = (Boolean) config.verbose;
    this.debug = (Boolean) config.debug;
  }
}
