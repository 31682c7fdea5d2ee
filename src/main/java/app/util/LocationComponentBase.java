/*
 * Abstract implementation of d_2 that leaves getSettings and onReset for subclasses to supply.
 */
package app.util;

import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings;
import com.mapbox.maps.plugin.locationcomponent.generated.d_2;

public abstract class LocationComponentBase implements d_2 {
  public abstract LocationComponentSettings getSettings();
  public abstract void onReset();
}
