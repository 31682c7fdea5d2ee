/*
 * An empty interface; EventCallback.dispatch takes it as its argument.
 */
package app.util2;

public interface Callback {
}
