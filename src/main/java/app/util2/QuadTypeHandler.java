/*
 * Registers FieldTag four times, under tag numbers 1 through 4 with DefaultPolicy.DEFAULT, during
 * class initialization, and supplies a bind that always throws.
 */
package app.util2;

public final class QuadTypeHandler implements binding.BinderInterface {
    /**
     * Exists before the registrations run, since static initializers execute in source order.
     */
    public static final QuadTypeHandler INSTANCE = new QuadTypeHandler();

    // One entry per tag number, all with the default policy.
    static {
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType1, new TypeRegistration(1, policy1)));
        Class<FieldTag> tagType2 = FieldTag.class;
        DefaultPolicy policy2 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType2, new TypeRegistration(2, policy2)));
        Class<FieldTag> tagType3 = FieldTag.class;
        DefaultPolicy policy3 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType3, new TypeRegistration(3, policy3)));
        Class<FieldTag> tagType4 = FieldTag.class;
        DefaultPolicy policy4 = DefaultPolicy.DEFAULT;
        // Number 4 ends a gap-free run from 1, one entry per registration.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType4, new TypeRegistration(4, policy4)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            // A null target passes this cast; any other object that is not a BinderTarget fails
            // here with ClassCastException before the throw.
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
