/*
 * Subclasses supply these hooks over holders and nodes. The cellOf and nodeOf reads pair with
 * casCell and casNode, which take an expected and a replacement value. The node's thread and next
 * fields only have setters.
 */
package app.util2;

import app.concurrent.Cell;
import app.concurrent.Holder;
import app.concurrent.Node;

/*
 * Atomic access to the value, cell and node fields of a holder
 * and to the next and thread fields of a node.
 */
public abstract class NodeAccessor {

    public abstract boolean casValue(Holder node, Object expected, Object update);

    public abstract void setThread(Node node, Thread thread);

    public abstract void setNext(Node node, Node next);

    public abstract Cell cellOf(Holder node);

    public abstract boolean casCell(Holder node, Cell expected, Cell update);

    public abstract Node nodeOf(Holder node);

    public abstract boolean casNode(Holder node, Node expected, Node update);
}
