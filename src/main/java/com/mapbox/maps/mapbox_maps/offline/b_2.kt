/*
 * The offline helper: one part per kind (23 to 29) that QueueFactory hands to its upload queues in
 * the places the kind fixes; nothing reads a part in this build.
 */
package com.mapbox.maps.mapbox_maps.offline

class b_2(val kind: Int)
