/*
 * The field encoders' descriptor helpers: a one-entry annotation map from an annotation class and
 * its value (j, k, l), and an unmodifiable copy of such a map (o, w).
 */
package com.mapbox.maps.mapbox_maps.annotation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class c {
    public static Map<Class<?>, Object> j(Class<?> type, Object value) {
        return Collections.singletonMap(type, value);
    }

    public static Map<Class<?>, Object> k(Class<?> type, Object value) {
        return j(type, value);
    }

    public static Map<Class<?>, Object> l(Class<?> type, Object value) {
        return j(type, value);
    }

    public static <K, V> Map<K, V> w(Map<K, V> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static <K, V> Map<K, V> o(Map<K, V> map) {
        return w(map);
    }
}
