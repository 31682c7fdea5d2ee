/*
 * Registers FieldTag under tag number 1 with the default policy during class initialization; bind
 * never returns normally.
 */
package app.util2;

public final class SingleTypeHandler implements binding.BinderInterface {
    public static final SingleTypeHandler INSTANCE = new SingleTypeHandler();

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
            // Throwing null raises NullPointerException; the cast above may fail first with
            // ClassCastException.
            throw null;
        }
        // Reached for every non-null key.
        throw new ClassCastException();
    }
}
