/*
 * Builds, from a Context, a TelemetryApi client configured by a Configuration2 with a fixed name.
 * An AtomicLong is kept beside the client.
 */
package app.util2;

import android.content.Context;
import java.util.concurrent.atomic.AtomicLong;
import telemetry.client.TelemetryApi;
import options.Configuration2;

public final class VisionClientHolder {
    public final TelemetryApi client;
    public final AtomicLong lastTimestamp;

    public VisionClientHolder(Context context) {
        // Starts at -1. This class only creates the counter, so any later updates come from its
        // callers.
        AtomicLong lastTimestamp = new AtomicLong(-1);
        this.lastTimestamp = lastTimestamp;
        Configuration2 configuration = new Configuration2("mlkit:vision");
        com.google.android.gms.common.api.h settings = com.google.android.gms.common.api.h.c;
        client = new TelemetryApi(context, null, TelemetryApi.API, configuration, settings);
    }
}
