/*
 * Performs three FieldTag registrations, numbered 1 to 3 with DefaultPolicy.DEFAULT, during class
 * initialization, and provides a bind that never completes normally.
 */
package app.util2;

public final class TripleTypeHandler implements binding.BinderInterface {
    /**
     * Set before the registrations run, as static initializers execute in textual order.
     */
    public static final TripleTypeHandler INSTANCE = new TripleTypeHandler();

    // One entry per tag number, all with the default policy.
    static {
        // The tagType and policy locals hold the same values at every step.
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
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
            // Throwing a null reference raises NullPointerException.
            throw null;
        }
        // Reached for every non-null key, whatever its runtime type or the target.
        throw new ClassCastException();
    }
}
