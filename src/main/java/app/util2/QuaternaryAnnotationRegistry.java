/*
 * Singleton BinderInterface. Its static initializer, run on first use of the class, builds only
 * two TypeRegistration values, 1 and 2, with DefaultPolicy.DEFAULT. Each is paired with
 * AnnotatedType.class through c.k and passed to c.w.
 */
package app.util2;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class QuaternaryAnnotationRegistry implements BinderInterface {
    public static final QuaternaryAnnotationRegistry INSTANCE;

    static {
        QuaternaryAnnotationRegistry instance = new QuaternaryAnnotationRegistry();
        INSTANCE = instance;
        Class<AnnotatedType> keyType = AnnotatedType.class;
        DefaultPolicy policy = DefaultPolicy.DEFAULT;
        TypeRegistration typeRegistration = new TypeRegistration(1, policy);
        c.w(c.k(keyType, typeRegistration));
        keyType = AnnotatedType.class;
        policy = DefaultPolicy.DEFAULT;
        typeRegistration = new TypeRegistration(2, policy);
        c.w(c.k(keyType, typeRegistration));
    }

    /**
     * Never returns normally: with a null annotation, binder is cast to BinderTarget and throw
     * null raises NullPointerException; otherwise ClassCastException is thrown.
     */
    @Override
    public final void accept(Object annotation, Object binder) {
        if (annotation == null) {
            BinderTarget binderTarget = (BinderTarget) binder;
            throw null;
        }
        throw new ClassCastException();
    }
}
