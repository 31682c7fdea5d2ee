/*
 * Stand-ins for the map SDK's location component contract and settings (renamed internals, not
 * served) that LocationComponentBase implements and returns; no member is called.
 */
package com.mapbox.maps.plugin.locationcomponent.generated

interface d_2

class LocationComponentSettings
