/*
 * Substitutes arguments into a template's "%s" slots without failing on a bad toString.
 */
package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter2 {
	public LenientFormatter2() {
	}

	public static String lenientFormat(final String template, final Object... args) {
		// Each argument is replaced in the caller's array by its string form, so the array passed
		// in is changed.
		for (int j = 0; j < args.length; ++j) {
			final Object arg = args[j];
			String text;
			if (arg == null) {
				text = "null";
			} else {
				try {
					text = arg.toString();
				} catch (Exception e) {
					// If toString throws, the class name plus the hex identity hash stands in, a
					// warning is logged, and the text reads "<identity threw ExceptionClass>".
					final String identity = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
					Logger.getLogger("com.google.common.base.Strings")
							.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
							"Exception during lenientFormat for ".concat(identity), e);
					text = new StringBuilder("<").append(identity).append(" threw ").append(e.getClass().getName()).append(">").toString();
				}
			}
			args[j] = text;
		}

		// Sized for the template plus about 16 chars per argument; the builder grows if that is
		// short.
		final StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
		int templateStart = 0;

		int nextArgIndex;
		for (nextArgIndex = 0; nextArgIndex < args.length; ++nextArgIndex) {
			// Placeholders are matched left to right, with no escaping; if there are more "%s"
			// than arguments, the extras stay literal.
			int placeholderStart = template.indexOf("%s", templateStart);
			if (placeholderStart == -1) {
				break;
			}

			builder.append(template, templateStart, placeholderStart);
			builder.append(args[nextArgIndex]);
			templateStart = placeholderStart + 2;
		}

		builder.append(template, templateStart, template.length());
		// Leftover arguments go in brackets at the end: "a%sb" with {1, 2} gives "a1b [2]".
		if (nextArgIndex < args.length) {
			builder.append(" [");
			builder.append(args[nextArgIndex++]);

			while (nextArgIndex < args.length) {
				builder.append(", ");
				builder.append(args[nextArgIndex++]);
			}

			builder.append(']');
		}

		return builder.toString();
	}
}
