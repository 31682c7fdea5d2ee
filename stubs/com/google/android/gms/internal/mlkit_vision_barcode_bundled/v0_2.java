/*
 * Stand-in for the bundled protobuf-lite runtime's list type of repeated fields (ML Kit, not
 * served).
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

public interface v0_2<E> extends List<E> {
}
