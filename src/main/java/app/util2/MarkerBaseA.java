/*
 * Memberless abstract class, usable only as a supertype.
 */
package app.util2;

public abstract class MarkerBaseA {
}
