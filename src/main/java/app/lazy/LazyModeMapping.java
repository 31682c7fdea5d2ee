/*
 * Built once at class initialization, the array gives each LazyThreadSafetyMode ordinal a fixed
 * case number from 1 to 3. Any slot left unassigned stays 0.
 */
package app.lazy;

// Maps LazyThreadSafetyMode ordinals to switch case numbers.
public abstract class LazyModeMapping {
  public static final int[] $SwitchMap$app$lazy$LazyThreadSafetyMode;

  static {
    int[] cases = new int[LazyThreadSafetyMode.values().length];
    // Separate try blocks let a constant that is absent at run time skip only its own slot.
    try {
      cases[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$app$lazy$LazyThreadSafetyMode = cases;
  }
}
