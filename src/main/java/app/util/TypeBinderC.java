/*
 * Singleton binder with the longest registration list: ListMetadata.class paired with
 * ListBase(1..11, AnnotationMode.DEFAULT), each pair passed through c.j and then c.w. handle never
 * completes normally.
 */
package app.util;

import com.mapbox.maps.mapbox_maps.annotation.c;

import encoding.BinderInterface;
import encoding.BinderTarget;

public final class TypeBinderC implements BinderInterface {
  /**
   * Assigned before the static block below runs, because static initializers execute top to
   * bottom.
   */
  public static final TypeBinderC INSTANCE = new TypeBinderC();

  static {
    // Eleven calls in ascending order, 1 through 11, all run once when the class is first
    // initialized.
    c.w(c.j(ListMetadata.class, new ListBase(1,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(2,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(3,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(4,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(5,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(6,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(7,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(8,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(9,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(10,AnnotationMode.DEFAULT)));
    c.w(c.j(ListMetadata.class, new ListBase(11,AnnotationMode.DEFAULT)));
  }

  // Always fails: a null value throws NullPointerException, any other value ClassCastException.
  @Override
  public final void handle(Object target, Object context) {
    if (target == null) {
        // A non-null context that is not a BinderTarget fails here with ClassCastException, not
        // NullPointerException.
        BinderTarget binderTarget = (BinderTarget) context;
        throw null;
    }
    throw new ClassCastException();
  }
}
