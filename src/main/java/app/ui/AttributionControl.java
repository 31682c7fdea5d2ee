/*
 * Contract for an attribution view that callers can restyle, place, switch on or off, and then lay
 * out again.
 */
package app.ui;

import android.view.View;

public interface AttributionControl {
  void setIconColor(int color);

  void setViewOnClickListener(View.OnClickListener listener);

  void setEnable(boolean enabled);

  void setGravity(int gravity);

  void requestLayout();
}
