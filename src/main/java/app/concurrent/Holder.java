/*
 * The future whose value, listener cell and waiter node NodeAccessor changes.
 */
package app.concurrent;

public class Holder {
}
