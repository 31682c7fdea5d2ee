/*
 * Typed ServiceProxy for the notification telemetry binder; NotificationTelemetryClient.d tests
 * local interfaces against this type.
 */
package telemetry.client;

import android.os.IBinder;

import common.ServiceProxy;

public final class NotificationTelemetryProxy extends ServiceProxy {
   public NotificationTelemetryProxy(IBinder binder, String string, int code) {
      super(binder, string, code);
   }
}
