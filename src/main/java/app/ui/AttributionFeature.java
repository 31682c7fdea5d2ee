/*
 * Marker type that joins the map plugin, context holder and generated d_2 contracts without adding
 * members.
 */
package app.ui;

import app.maps.ContextHolder;
import app.maps.MapPlugin;

public interface AttributionFeature extends MapPlugin, ContextHolder, com.mapbox.maps.plugin.attribution.generated.d_2 {
}
