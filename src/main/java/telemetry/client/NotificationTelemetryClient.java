/*
 * Describes a client for a remote notification telemetry service on top of a_2: the constructor
 * passes every argument straight to the superclass, and the overrides return the interface
 * descriptor, a start action name, the shared feature list and a fixed int. d turns a connected
 * IBinder into a NotificationTelemetryProxy.
 */
package telemetry.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.internal.a_2;

import common.Features;

import config.ComponentResolver;

public final class NotificationTelemetryClient extends a_2 {
   public NotificationTelemetryClient(Context context, Looper looper, int apiCode, ComponentResolver resolver, j j, k_2 k, int extraCode) {
      super(context, looper, apiCode, resolver, j, k, extraCode);
   }

   @Override
   public final int c() {
      return 253600000;
   }

   @Override
   public final IInterface d(IBinder iBinder) {
      if (iBinder == null) {
         return null;
      }
      // queryLocalInterface returns an object only when the binder lives in this process under
      // this descriptor; any other result, including a different IInterface type, gets a new proxy
      // over the raw binder.
      IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
      return (NotificationTelemetryProxy)(localInterface instanceof NotificationTelemetryProxy ? (NotificationTelemetryProxy)localInterface : new NotificationTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService", 0));
   }

   @Override
   public final Feature[] f() {
      return Features.allFeatures;
   }

   @Override
   public final String j() {
      return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
   }

   @Override
   public final String k() {
      return "com.google.android.gms.common.telemetry.notification.service.START";
   }

   @Override
   public final boolean l() {
      return true;
   }
}
