/*
 * Stand-in for the map SDK's indoor selector contract (a renamed internal, not served) that
 * IndoorSelectorHandler implements; no member is called.
 */
package com.mapbox.maps.plugin.indoorselector.generated

interface c
