/*
 * Untyped slots that TripleHolder copies into typed fields.
 */
package app.util2;

public final class TripleBuilder {
    public Object first;
    public Object second;
    public Object third;
}
