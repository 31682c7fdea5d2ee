/*
 * Abstract base type with no members or behaviour of its own.
 */
package app.util2;

public abstract class ProtoBase {
}
