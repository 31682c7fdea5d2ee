/*
 * Receives the logger events that CompositeListener fans out.
 */
package app.util;

public interface EventHandler {
    void handle(y4.e event);
}
