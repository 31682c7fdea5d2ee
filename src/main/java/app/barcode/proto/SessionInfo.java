/*
 * Holds an int count and a status field initialized to a0_2.b, with a single default instance made
 * at class load and handed to p0_2.h. No accessors are declared. m answers modes 1 and 3 through 6
 * and returns null otherwise, with mode 1 fixed at 1 because there is no memo byte.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class SessionInfo extends p0_2 implements i1_2 {
    private static final SessionInfo defaultInstance;
    private int bitField;
    private int count;
    private a0_2 status = a0_2.b;

    static {
        SessionInfo sessionInfo = new SessionInfo();
        defaultInstance = sessionInfo;
        p0_2.h(SessionInfo.class, sessionInfo);
    }

    // Returns the object requested by the given mode.
    @Override
    public final Object m(int i, p0_2 genericExtension) {
        if (i == 1) {
            return (byte) 1;
        }
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new SessionInfo();
        }
        // The p1_2 from mode 3 always wraps the default instance, whatever instance m is called
        // on.
        Object[] objArr = {"", "", ""};
        SessionInfo sessionInfo = defaultInstance;
        return new p1_2(sessionInfo, "", objArr);
    }
}
