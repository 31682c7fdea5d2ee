/*
 * Copies a TripleBuilder's three untyped slots into typed final fields; a slot of the wrong type
 * throws ClassCastException, while null passes through.
 */
package app.util2;

public final class TripleHolder {
    public final ScopeState first;
    public final Integer second;
    public final LongSextet third;

    public TripleHolder(TripleBuilder tripleBuilder) {
        this.first = (ScopeState) tripleBuilder.first;
        this.second = (Integer) tripleBuilder.second;
        this.third = (LongSextet) tripleBuilder.third;
    }
}
