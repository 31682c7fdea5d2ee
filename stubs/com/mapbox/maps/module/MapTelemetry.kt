/*
 * Stand-in for the map SDK's telemetry module (not served) that DispatchTask hands to the delegate
 * provider; no member is called.
 */
package com.mapbox.maps.module

interface MapTelemetry
