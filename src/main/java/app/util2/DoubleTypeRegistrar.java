/*
 * Registers FieldTag under tag numbers 1 and 2 with the default policy once, at class
 * initialization; bind always throws instead of binding.
 */
package app.util2;

public final class DoubleTypeRegistrar implements binding.BinderInterface {
    public static final DoubleTypeRegistrar INSTANCE = new DoubleTypeRegistrar();

    // One entry per tag number, all with the default policy.
    static {
        Class<FieldTag> tagType1 = FieldTag.class;
        DefaultPolicy policy1 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType1, new TypeRegistration(1, policy1)));
        Class<FieldTag> tagType2 = FieldTag.class;
        DefaultPolicy policy2 = DefaultPolicy.DEFAULT;
        com.mapbox.maps.mapbox_maps.annotation.c.w(com.mapbox.maps.mapbox_maps.annotation.c.k(tagType2, new TypeRegistration(2, policy2)));
    }

    // A null key fails on the target; any other key is of the wrong type.
    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            binding.BinderTarget castTarget = (binding.BinderTarget) target;
            // throw null raises NullPointerException; the preceding cast turns a non-BinderTarget
            // target into ClassCastException first, while a null target passes.
            throw null;
        }
        // Any non-null key ends here, regardless of its type.
        throw new ClassCastException();
    }
}
