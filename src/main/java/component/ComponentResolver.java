/*
 * The values that a record is built from, one public field each: EntryRecord copies and casts
 * them.
 */
package component;

public final class ComponentResolver {
    public Object sequence;
    public Object source;
    public Object payload;
    public Object width;
    public Object height;
    public Object offsetX;
    public Object offsetY;
}
