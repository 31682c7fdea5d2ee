/*
 * Registers FieldTag under the tag numbers 1, 2 and 3 when the class initializes, and exposes a
 * binder whose bind method always throws.
 */
package app.util2;

public final class TripleTypeRegistrar implements binding.BinderInterface {
    /**
     * Created before the static block runs, because static initializers execute in textual order.
     */
    public static final TripleTypeRegistrar INSTANCE = new TripleTypeRegistrar();

    // One entry per tag number, all with the default policy.
    static {
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        // Each registration object is built fresh and passed straight on; this class keeps no
        // reference to it.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType1, new TypeRegistration(1, policy1)));
        Class<FieldTag> tagType2 = FieldTag.class;
        DefaultPolicy policy2 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType2, new TypeRegistration(2, policy2)));
        Class<FieldTag> tagType3 = FieldTag.class;
        DefaultPolicy policy3 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType3, new TypeRegistration(3, policy3)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            // throw null raises NullPointerException; the cast above runs first, so a target that
            // is not a BinderTarget gives ClassCastException instead.
            throw null;
        }
        throw new ClassCastException();
    }
}
