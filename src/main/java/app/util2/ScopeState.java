/*
 * The state that TripleHolder keeps first.
 */
package app.util2;

public final class ScopeState {
}
