/*
 * An empty abstract class that declares no fields or methods.
 */
package app.util2;

public abstract class AbstractSettings {
}
