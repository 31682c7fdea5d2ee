/*
 * Builds a message by substituting argument strings into each "%s" of the template in order.
 * Arguments left over once the placeholders run out are appended as " [x, y]", and placeholders
 * left over stay literal. For example, ("a %s b", 1, 2) gives "a 1 b [2]".
 */
package app.util;

import unnamed.ConcatHelpers;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter {
  public static String lenientFormat(String template, Object... args) {
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      String str;
      if (arg == null) {
        str = "null";
      } else {
        try {
          str = arg.toString();
        } catch (Exception e) {
          // A toString that throws is logged at WARNING and replaced by a marker built from the
          // class name, the identity hash and the exception's class.
          String classAndHash = ConcatHelpers.concatStringsTriple(arg.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(arg)));
          Logger.getLogger("com.google.common.base.Strings")
              .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                  "Exception during lenientFormat for ".concat(classAndHash), e);
          str = "<" + classAndHash + " threw " + e.getClass().getName() + ">";
        }
      }
      // Writes the string back into the caller's array slot, so an array passed directly as args
      // is changed.
      args[i] = str;
    }

    int builderInitialCapacity = template.length() + (args.length * 16);
    StringBuilder builder = new StringBuilder(builderInitialCapacity);
    int templateStart = 0;
    int i;
    for (i = 0; i < args.length; i++) {
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template, templateStart, placeholderStart);
      builder.append(args[i]);
      templateStart = placeholderStart + 2;
    }
    builder.append(template, templateStart, template.length());

    if (i < args.length) {
      builder.append(" [");
      builder.append(args[i]);
      for (i++; i < args.length; i++) {
        builder.append(", ");
        builder.append(args[i]);
      }
      builder.append(']');
    }

    return builder.toString();
  }
}
