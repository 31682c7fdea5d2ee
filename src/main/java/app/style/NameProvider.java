/*
 * Declares one callback that resolves a name from an Android Context.
 */
package app.style;

import android.content.Context;

public interface NameProvider {
  String resolveName(Context context);
}
