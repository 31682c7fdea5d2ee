/*
 * Singleton BinderInterface. Its static initializer runs on first use of the class and builds
 * three TypeRegistration values, numbered 1 to 3, each with DefaultPolicy.DEFAULT. Each one is
 * paired with AnnotatedType.class through c.k and the result is passed to c.w.
 */
package app.util2;

import binding.BinderInterface;
import binding.BinderTarget;
import com.mapbox.maps.mapbox_maps.annotation.c;

public final class SecondaryAnnotationRegistry implements BinderInterface {
    public static final SecondaryAnnotationRegistry INSTANCE;

    static {
        SecondaryAnnotationRegistry instance = new SecondaryAnnotationRegistry();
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
     * Never returns normally: a null annotation casts binder to BinderTarget, which can itself
     * throw ClassCastException, then throws NullPointerException through throw null; any other
     * annotation throws ClassCastException.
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
