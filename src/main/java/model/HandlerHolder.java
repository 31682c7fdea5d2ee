/*
 * Untyped slots that app.util.ResultHolder copies into typed fields.
 */
package model;

public final class HandlerHolder {
    public Object source;
    public Object successful;
}
