/*
 * Stand-in for the barcode library's small sorted map (a renamed internal, not served) that
 * MapView kind 2 serves the entries of: keys stay in their natural order, b puts a value, and the
 * entry set is that MapView, walked by x1_2.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled

import app.util2.MapView
import java.util.AbstractMap
import java.util.TreeMap

class v1_2 : AbstractMap<Any?, Any?>() {
    internal val sorted = TreeMap<Comparable<*>, Any?>()

    fun b(key: Comparable<*>, value: Any?): Any? = sorted.put(key, value)

    override fun get(key: Any?): Any? = sorted[key]

    override fun remove(key: Any?): Any? = sorted.remove(key)

    override fun clear() = sorted.clear()

    override val size: Int get() = sorted.size

    @Suppress("UNCHECKED_CAST")
    override val entries: MutableSet<MutableMap.MutableEntry<Any?, Any?>>
        get() = MapView(this, 2) as MutableSet<MutableMap.MutableEntry<Any?, Any?>>
}

class x1_2(map: v1_2) : MutableIterator<Any?> {
    private val delegate = map.sorted.entries.iterator()

    override fun hasNext(): Boolean = delegate.hasNext()

    override fun next(): Any? = delegate.next()

    override fun remove() = delegate.remove()
}
