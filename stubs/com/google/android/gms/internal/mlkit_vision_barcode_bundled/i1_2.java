/*
 * Stand-in for the bundled protobuf-lite runtime's marker of messages and their builders (ML Kit,
 * not served).
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface i1_2 {
}
