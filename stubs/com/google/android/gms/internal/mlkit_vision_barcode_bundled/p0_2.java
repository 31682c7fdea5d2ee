/*
 * Stand-in for the message base of the protobuf-lite runtime that ML Kit's barcode library bundles
 * under renamed names (not served). It keeps each message class's default instance, and gets
 * builders and new instances from the message's m(mode, ...) hook: mode 4 makes a new mutable
 * instance, 5 a builder and 6 returns the default instance.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class p0_2 {
    private static final Map<Class<?>, p0_2> defaultInstances = new ConcurrentHashMap<>();

    // Registers the default instance of a message class.
    protected static void h(Class<?> type, p0_2 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    // A new builder of this message type.
    public final l0 d() {
        return (l0) m(5, null);
    }

    public abstract Object m(int mode, p0_2 argument);
}
