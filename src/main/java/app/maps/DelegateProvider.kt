/*
 * Hands the map's plug-ins what they work through: the map, its telemetry and its geofencing
 * consent; DispatchTask kind 0 builds it from a DelegateSource's map.
 */
package app.maps

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.geofencing.MapGeofencingConsent
import com.mapbox.maps.module.MapTelemetry

interface DelegateSource {
    val delegate: MapboxMap
}

class DelegateProvider(
    val mapDelegate: MapboxMap,
    val telemetry: MapTelemetry,
    val geofencingConsent: MapGeofencingConsent,
)
