/*
 * Stand-in for the bundled protobuf-lite runtime's raw message info (ML Kit, not served): the
 * default instance, the encoded field layout and the objects it names, as a message hands them out.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class p1_2 {
    public final p0_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public p1_2(p0_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
