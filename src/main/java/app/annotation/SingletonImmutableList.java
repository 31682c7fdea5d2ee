/*
 * Read-only list view of one element in a shared array: size is fixed at 1 and used as the bound
 * for IndexChecks.checkElementIndex, so for index 0 and offset 3, get reads elements[3].
 */
package app.annotation;

import app.util.IndexChecks;
import app.util2.ImmutableList;

public final class SingletonImmutableList extends ImmutableList {
   public final transient Object[] elements;
   public final transient int offset;
   public final transient int size;

   public SingletonImmutableList(Object[] elements, int offset) {
      this.elements = elements;
      this.offset = offset;
      size = 1;
   }

   @Override
   public final Object get(int index) {
      IndexChecks.checkElementIndex(index, size);
      // Entries are stored in pairs, so entry i sits at 2 * i + offset.
      int position = index + index + offset;
      Object element = this.elements[position];
      // getClass() forces a NullPointerException on a null slot, so get never returns null.
      element.getClass();
      return element;
   }

   @Override
   public final int size() {
      return size;
   }
}
