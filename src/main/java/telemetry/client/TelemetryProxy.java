/*
 * Typed ServiceProxy for the telemetry binder; TelemetryClient.d tests local interfaces against
 * this type.
 */
package telemetry.client;

import android.os.IBinder;

import common.ServiceProxy;

public final class TelemetryProxy extends ServiceProxy {
   public TelemetryProxy(IBinder binder, String string, int code) {
      super(binder, string, code);
   }
}
