/*
 * Converts join styles between the app's JoinStyle values and the LineJoin values in both
 * directions, one-to-one across BEVEL, ROUND, MITER and NONE.
 */
package app.style;

import com.mapbox.maps.mapbox_maps.pigeons.LineJoin;

import app.layers.JoinStyle;

public abstract class LineJoinMapper {
  public static NameProvider nameProvider;
  public static boolean enabled;

  /**
   * A null style throws NullPointerException at the first equals call, before any branch runs; a
   * value outside the four named ones throws RuntimeException.
   */
  public static final LineJoin toLineJoin(JoinStyle style) {
    if (style.equals(JoinStyle.BEVEL)) {
      return LineJoin.BEVEL;
    } else if (style.equals(JoinStyle.ROUND)) {
      return LineJoin.ROUND;
    } else if (style.equals(JoinStyle.MITER)) {
      return LineJoin.MITER;
    } else if (style.equals(JoinStyle.NONE)) {
      return LineJoin.NONE;
    } else {
      throw new RuntimeException("Unsupported LineJoin: " + style);
    }
  }

  /**
   * Inverse of toLineJoin; switching on a null join throws NullPointerException, and an unmatched
   * constant reaches the RuntimeException in default.
   */
  public static final JoinStyle toJoinStyle(LineJoin join) {
    switch (join) {
      case BEVEL:
        return JoinStyle.BEVEL;
      case ROUND:
        return JoinStyle.ROUND;
      case MITER:
        return JoinStyle.MITER;
      case NONE:
        return JoinStyle.NONE;
      default:
        throw new RuntimeException("Unsupported LineJoin: " + join);
    }
  }
}
