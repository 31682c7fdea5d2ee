/*
 * Lists three stream signal values: OUTPUT, NONE and END_OF_STREAM.
 */
package app.audio;

import app.util.ie_2;

public enum StreamSignal {
    OUTPUT,
    NONE,
    END_OF_STREAM;

    private static final pc.a_2 $ENTRIES = ie_2.a(values());
}
