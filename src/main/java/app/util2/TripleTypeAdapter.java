/*
 * Registers FieldTag under tag numbers 1, 2 and 3, each with the default policy, when the class is
 * first initialized; its bind method always throws.
 */
package app.util2;

public final class TripleTypeAdapter implements binding.BinderInterface {
    public static final TripleTypeAdapter INSTANCE = new TripleTypeAdapter();

    // One entry per tag number, all with the default policy.
    static {
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        // Each TypeRegistration is built and passed on immediately; the class keeps no reference
        // to it.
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
            // The cast precedes the throw, so a target of the wrong type surfaces as
            // ClassCastException; a null target passes.
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
