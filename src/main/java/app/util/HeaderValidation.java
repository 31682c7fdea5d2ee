/*
 * Validates HTTP header names and values and builds okhttp Headers from alternating name/value
 * strings. headersOf copies and trims every string, then checks each pair with checkName and
 * checkValue. The first bad pair raises IllegalArgumentException.
 */
package app.util;

import kotlin.internal.ProgressionUtilKt;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okhttp3.internal.Util;

public abstract class HeaderValidation {
    public static void checkName(String str) {
        char chars;
        if (str.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            chars = str.charAt(i);
            // Names allow only visible ASCII from '!' (33) to '~' (126), so space, tab, control
            // and non-ASCII characters are rejected.
            if ('!' > chars || 126 < chars) {
                throw new IllegalArgumentException(Util.format(
                        "Unexpected char %#04x at %d in header name: %s", new Object[]{
                                Integer.valueOf(chars),
                                Integer.valueOf(i), str}).toString());
            }
        }
    }

    public static void checkValue(String value, String name) {
        char chars;
        int length = value.length();
        for (int i = 0; i < length; i++) {
            chars = value.charAt(i);
            // Values also allow space and horizontal tab (9). "a\tb" passes, but a newline (10)
            // throws.
            if (chars != 9 && (' ' > chars || 126 < chars)) {
                StringBuilder append = new StringBuilder().append(Util.format(
                        "Unexpected char %#04x at %d in %s value", new Object[]{
                                Integer.valueOf(chars),
                                Integer.valueOf(i), name}));
                // For a header that Util.isSensitiveHeader flags, the message leaves out the
                // value text.
                String str = Util.isSensitiveHeader(name) ? "" : ": ".concat(value);
                throw new IllegalArgumentException(append.append(str).toString());
            }
        }
    }

    public static Headers headersOf(String... namesAndValues) {
        try {
            if (namesAndValues.length % 2 != 0) {
                throw new IllegalArgumentException("Expected alternating header names and values".toString());
            }
            // Trimming works on a clone, so the caller's array keeps its original strings.
            String[] trimmed = namesAndValues.clone();
            int length = trimmed.length;
            int first = 0;
            for (int i = 0; i < length; i++) {
                String header = trimmed[i];
                if (header == null) {
                    throw new IllegalArgumentException("Headers cannot be null".toString());
                }
                trimmed[i] = StringsKt.trim(header).toString();
            }
            // The loop steps by two from 0 and stops when first equals last, so last must be an
            // even index. Four strings give pairs at 0 and 2.
            int last = ProgressionUtilKt.getProgressionLastElement(0, trimmed.length - 1, 2);
            if (last >= 0) {
                while (true) {
                    String name = trimmed[first];
                    String str = trimmed[first + 1];
                    checkName(name);
                    checkValue(str, name);
                    if (first == last) {
                        break;
                    }
                    first += 2;
                }
            }
            return Headers.of(trimmed);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Erasure makes this cast unchecked, so t propagates unchanged, checked or not. The return
     * type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
