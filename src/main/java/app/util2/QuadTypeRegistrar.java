/*
 * Registers FieldTag under the four tag numbers 1 to 4 with DefaultPolicy.DEFAULT the first time
 * the class initializes; bind accepts no call and always ends in an exception.
 */
package app.util2;

public final class QuadTypeRegistrar implements binding.BinderInterface {
    /**
     * Assigned before the static block, since static initializers run in source order.
     */
    public static final QuadTypeRegistrar INSTANCE = new QuadTypeRegistrar();

    // One entry per tag number, all with the default policy.
    static {
        // Every step repeats the same class and policy; only the TypeRegistration number changes.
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
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType4, new TypeRegistration(4, policy4)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            // Throwing null raises NullPointerException, after the cast has already rejected any
            // target that is not a BinderTarget.
            throw null;
        }
        throw new ClassCastException();
    }
}
