/*
 * An empty abstract base that declares no fields or methods.
 */
package app.util2;

public abstract class AbstractRecord {
}
