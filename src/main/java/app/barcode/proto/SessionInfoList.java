/*
 * Wraps a single list field, entries, which starts as o1_2.d, around a default instance created at
 * class load and registered through p0_2.h. It has no bitField and no accessors. m serves the
 * fixed numbered modes, and its mode 3 table pairs one string with SessionInfo.class.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v0_2;
import app.shared.InstanceSource;

public final class SessionInfoList extends p0_2 implements i1_2 {
    private static final SessionInfoList defaultInstance;
    private v0_2 entries = o1_2.d;

    static {
        SessionInfoList sessionInfoList = new SessionInfoList();
        defaultInstance = sessionInfoList;
        p0_2.h(SessionInfoList.class, sessionInfoList);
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
                        // Unlisted modes return null without touching state, as there is no memo
                        // byte.
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new SessionInfoList();
        }
        Object[] objArr = {"", SessionInfo.class};
        SessionInfoList sessionInfoList = defaultInstance;
        return new p1_2(sessionInfoList, "", objArr);
    }
}
