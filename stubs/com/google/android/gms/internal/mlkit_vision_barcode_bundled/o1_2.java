/*
 * Stand-in for the bundled protobuf-lite runtime's array list of repeated fields (ML Kit, not
 * served); d is the shared empty list that a repeated field starts with.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.AbstractList;

public final class o1_2<E> extends AbstractList<E> implements v0_2<E> {
    public static final o1_2<Object> d = new o1_2<>();

    @Override
    public E get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index + ", size: 0");
    }

    @Override
    public int size() {
        return 0;
    }
}
