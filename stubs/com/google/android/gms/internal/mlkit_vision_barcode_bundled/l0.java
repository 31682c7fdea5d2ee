/*
 * Stand-in for the message builder of the protobuf-lite runtime that ML Kit's barcode library
 * bundles (not served): it fills a new mutable instance of its message, which the message's static
 * setters write into, and build hands that instance out.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class l0 {
    public final p0_2 instance;

    protected l0(p0_2 defaultInstance) {
        this.instance = (p0_2) defaultInstance.m(4, null);
    }

    public final p0_2 build() {
        return instance;
    }
}
