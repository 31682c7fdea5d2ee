/*
 * Built once when the class initializes, this table lets a switch over DeviceOrientation use fixed
 * case numbers from 1 to 4. These numbers do not depend on the order in which the enum declares
 * its constants.
 */
package app.orientation;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

// Maps DeviceOrientation ordinals to switch case numbers.
public abstract class DeviceOrientationMapping {
  public static final int[] $SwitchMap$io$flutter$embedding$engine$systemchannels$PlatformChannel$DeviceOrientation;

  static {
    // The array is sized to the enum's constant count, and any slot not assigned below stays 0,
    // which matches no case. For example, if LANDSCAPE_LEFT had ordinal 2, cases[2] would become
    // 3.
    int[] cases = new int[PlatformChannel.DeviceOrientation.values().length];
    // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError) skips
    // only its own slot and leaves the others filled.
    try {
      cases[PlatformChannel.DeviceOrientation.PORTRAIT_UP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[PlatformChannel.DeviceOrientation.PORTRAIT_DOWN.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[PlatformChannel.DeviceOrientation.LANDSCAPE_LEFT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[PlatformChannel.DeviceOrientation.LANDSCAPE_RIGHT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$io$flutter$embedding$engine$systemchannels$PlatformChannel$DeviceOrientation = cases;
  }
}
