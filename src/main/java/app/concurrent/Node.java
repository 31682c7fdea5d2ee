/*
 * A waiter node, whose thread and next link NodeAccessor sets.
 */
package app.concurrent;

public class Node {
}
