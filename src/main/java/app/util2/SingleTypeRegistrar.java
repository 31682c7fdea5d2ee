/*
 * Registers FieldTag under tag number 1 once, at class initialization, and supplies a bind method
 * that never returns normally.
 */
package app.util2;

public final class SingleTypeRegistrar implements binding.BinderInterface {
    public static final SingleTypeRegistrar INSTANCE = new SingleTypeRegistrar();

    // One entry per tag number, all with the default policy.
    static {
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType1, new TypeRegistration(1, policy1)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            // Throwing null raises NullPointerException; a null target passes the cast above,
            // while any other object that is not a BinderTarget fails it first.
            throw null;
        }
        throw new ClassCastException();
    }
}
