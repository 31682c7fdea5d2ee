/*
 * Stand-in for a reply callback of the map plug-in's generated channel code (not served) that
 * MultiTaskHolder's reply role answers.
 */
package com.mapbox.maps.mapbox_maps.pigeons

interface z0_2 {
    fun invoke(result: Result<Long>)
}
