/*
 * Stand-in for the bundled protobuf-lite runtime's immutable byte string (ML Kit, not served); b is
 * the empty one that a bytes field starts with.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class a0_2 {
    public static final a0_2 b = new a0_2(new byte[0]);
    private final byte[] bytes;

    private a0_2(byte[] bytes) {
        this.bytes = bytes;
    }
}
