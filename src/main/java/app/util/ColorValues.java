/*
 * Converts packed ARGB ints into rgba component arrays and Value lists.
 */
package app.util;

import com.mapbox.bindgen.Value;

import java.util.ArrayList;

public abstract class ColorValues {
  public ColorValues() {
  }
  public static float[] toRgbaComponents(int color) {
    // Red, green and blue stay 0-255 while alpha is scaled to 0-1; for example 0x80FF0000 gives
    // {255, 0, 0, 0.502}.
    return new float[] { (color >> 16 & 255), (color >> 8 & 255), (color & 255), ((color >> 24 & 255) / 255.0f) };
  }

  public static ArrayList rgbaValues(final float[] color) {
    // The list is "rgba" followed by the four components in order; the array needs at least four
    // entries.
    return ListUtils.asList(new Value[] { new Value("rgba"), new Value(color[0]), new Value(color[1]), new Value(color[2]), new Value(color[3]) });
  }
}
