/*
 * Builds "ClassName{value, value}" from the values linked after its head node; a caller appends a
 * node by linking it to tail and moving tail on.
 */
package app.util2;

import binder.AppSetIdClient;

public final class ToStringBuilder {
    public final String className;
    public final AppSetIdClient head = new AppSetIdClient(0, false);
    public Object tail = head;

    public ToStringBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32).append(className).append('{');
        String separator = "";
        for (AppSetIdClient node = head.next; node != null; node = node.next) {
            builder.append(separator).append(node.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
