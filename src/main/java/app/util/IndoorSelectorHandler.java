/*
 * Abstract implementation of c that leaves onSelect for subclasses to define.
 */
package app.util;

import com.mapbox.maps.plugin.indoorselector.generated.c;

public abstract class IndoorSelectorHandler implements c {
  public abstract void onSelect();
}
