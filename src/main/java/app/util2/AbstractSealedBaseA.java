/*
 * Abstract base with no members; all state and behavior lives in subclasses.
 */
package app.util2;

public abstract class AbstractSealedBaseA {
}
