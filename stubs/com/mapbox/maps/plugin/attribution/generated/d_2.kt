/*
 * Stand-in for the map SDK's attribution settings contract (a renamed internal, not served) that
 * AttributionFeature extends; no member is called.
 */
package com.mapbox.maps.plugin.attribution.generated

interface d_2
