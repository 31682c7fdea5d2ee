/*
 * Empty abstract class declaring no fields or methods; instances exist only as subclasses.
 */
package app.util2;

public abstract class AbstractSealedBaseB {
}
