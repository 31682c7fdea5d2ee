/*
 * Picks its encoding by the kind fixed at construction. Kind 0 writes a Map.Entry's key and value
 * into a BinderTarget under MapEntryEncoding's two fields; every other kind rejects the value.
 */
package app.util;

import encoding.BinderException;
import encoding.BinderInterface;
import encoding.BinderTarget;

import java.io.IOException;
import java.util.Map;

public final class SwitchEncoder implements BinderInterface {
    public final int kind;

    public SwitchEncoder(final int i) {
        this.kind = i;
    }

    @Override
    public final void encode(final Object obj, final Object obj2) throws IOException {
        // Kind 0 needs obj to be a Map.Entry and obj2 a BinderTarget, or the casts throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                final Map.Entry entry = (Map.Entry)obj;
                final BinderTarget b = (BinderTarget)obj2;
                // The key is added before the value.
                b.add(MapEntryEncoding.keyField, entry.getKey());
                b.add(MapEntryEncoding.valueField, entry.getValue());
                return;
            default:
                final BinderTarget target = (BinderTarget)obj2;
                // A class with no canonical name gives the text "null"; a null obj throws
                // NullPointerException here instead.
                throw new BinderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
        }
    }
}
