/*
 * Registers FieldTag twelve times, under the consecutive tag numbers 1 through 12, each paired
 * with DefaultPolicy.DEFAULT, when the class first initializes. INSTANCE is assigned before the
 * registrations run, and bind rejects every call by throwing.
 */
package app.util2;

public final class TwelveTypeRegistrar implements binding.BinderInterface {
    /**
     * Assigned ahead of the static block, as Java runs static initializers in source order, so the
     * instance already exists while registration happens.
     */
    public static final TwelveTypeRegistrar INSTANCE = new TwelveTypeRegistrar();

    // One entry per tag number, all with the default policy.
    static {
        // The tagType and policy locals repeat identical values in every step; only the integer
        // given to TypeRegistration differs.
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        // The registration is created fresh and handed on at once; nothing in this class holds it
        // for later lookup.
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
        Class<FieldTag> tagType5 = FieldTag.class;
        DefaultPolicy policy5 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType5, new TypeRegistration(5, policy5)));
        Class<FieldTag> tagType6 = FieldTag.class;
        DefaultPolicy policy6 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType6, new TypeRegistration(6, policy6)));
        Class<FieldTag> tagType7 = FieldTag.class;
        DefaultPolicy policy7 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType7, new TypeRegistration(7, policy7)));
        Class<FieldTag> tagType8 = FieldTag.class;
        DefaultPolicy policy8 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType8, new TypeRegistration(8, policy8)));
        Class<FieldTag> tagType9 = FieldTag.class;
        DefaultPolicy policy9 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType9, new TypeRegistration(9, policy9)));
        Class<FieldTag> tagType10 = FieldTag.class;
        DefaultPolicy policy10 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType10, new TypeRegistration(10, policy10)));
        Class<FieldTag> tagType11 = FieldTag.class;
        DefaultPolicy policy11 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType11, new TypeRegistration(11, policy11)));
        Class<FieldTag> tagType12 = FieldTag.class;
        DefaultPolicy policy12 = DefaultPolicy.DEFAULT;
        // Number 12 closes a gap-free run starting at 1, one number per entry.
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType12, new TypeRegistration(12, policy12)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        // Every path ends in a throw, so callers never see bind complete.
        if (key == null) {
            // The cast runs before the throw: a null target passes it, and any other object that
            // is not a BinderTarget yields ClassCastException here.
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            // Throwing a null reference raises NullPointerException.
            throw null;
        }
        // Reached for every non-null key, regardless of its runtime type or of the target.
        throw new ClassCastException();
    }
}
