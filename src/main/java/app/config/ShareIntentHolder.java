/*
 * Untyped slots that ConfigSnapshot copies into typed fields.
 */
package app.config;

public final class ShareIntentHolder {
    public Object durationMs;
    public Object sessionConfig;
    public Object enabled;
    public Object verbose;
    public Object debug;
}
