/*
 * Singleton BinderInterface. On first use of the class, its static initializer builds
 * TypeRegistration values 1, 2 and 3 with DefaultPolicy.DEFAULT. Each one goes through c.k
 * together with AnnotatedType.class, and the result is then handed to c.w.
 */
package app.util2;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class TertiaryAnnotationRegistry implements BinderInterface {
    public static final TertiaryAnnotationRegistry INSTANCE;

    static {
        TertiaryAnnotationRegistry instance = new TertiaryAnnotationRegistry();
        INSTANCE = instance;
        Class<AnnotatedType> keyType = AnnotatedType.class;
        DefaultPolicy policy = DefaultPolicy.DEFAULT;
        TypeRegistration typeRegistration = new TypeRegistration(1, policy);
        c.w(c.k(keyType, typeRegistration));
        keyType = AnnotatedType.class;
        policy = DefaultPolicy.DEFAULT;
        typeRegistration = new TypeRegistration(2, policy);
        c.w(c.k(keyType, typeRegistration));
        keyType = AnnotatedType.class;
        policy = DefaultPolicy.DEFAULT;
        typeRegistration = new TypeRegistration(3, policy);
        c.w(c.k(keyType, typeRegistration));
    }

    /**
     * Never returns normally: a null annotation casts binder to BinderTarget, which can fail
     * first, then throw null raises NullPointerException; a non-null annotation raises
     * ClassCastException.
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
