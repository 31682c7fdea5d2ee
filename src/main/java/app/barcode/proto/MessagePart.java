/*
 * The message of BarcodeRecord's first and second part; its getters read the default instance
 * while a part is unset.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import app.shared.InstanceSource;

public final class MessagePart extends p0_2 implements i1_2 {
    private static final MessagePart defaultInstance = new MessagePart();

    static {
        p0_2.h(MessagePart.class, defaultInstance);
    }

    public static MessagePart getDefaultInstance() {
        return defaultInstance;
    }

    // Mode 4 makes a new instance, 5 a builder, 6 gives the default instance.
    @Override
    public final Object m(int i, p0_2 genericExtension) {
        if (i == 4) {
            return new MessagePart();
        }
        if (i == 5) {
            return new InstanceSource(defaultInstance);
        }
        return i == 6 ? defaultInstance : null;
    }
}
