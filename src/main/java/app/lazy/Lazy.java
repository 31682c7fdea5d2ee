/*
 * Contract for a value that may be computed on first request, with a check for whether that has
 * happened yet.
 */
package app.lazy;

public interface Lazy {
    Object getValue();

    boolean isInitialized();
}
