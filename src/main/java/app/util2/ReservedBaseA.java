/*
 * An empty abstract type with no members, which cannot itself be instantiated.
 */
package app.util2;

public abstract class ReservedBaseA {
}
