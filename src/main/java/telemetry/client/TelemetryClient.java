/*
 * Client for a remote telemetry service on top of a_2, built like NotificationTelemetryClient but
 * with fixed constructor codes 270 and 0 and a Configuration2 that it keeps. d wraps a connected
 * IBinder in a TelemetryProxy, reusing an in-process object when queryLocalInterface finds one,
 * and g turns the stored options into a Bundle.
 */
package telemetry.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.a_2;

import api.ApiClientEntry;

import common.Features;

import config.ComponentResolver;

import options.Configuration2;

public final class TelemetryClient extends a_2 {
   public final Configuration2 options;
   public TelemetryClient(Context context, Looper looper, ComponentResolver resolver, Configuration2 options, ApiClientEntry firstEntry, ApiClientEntry secondEntry) {
      super(context, looper, 270, resolver, firstEntry, secondEntry, 0);
      this.options = options;
   }

   @Override
   public final int c() {
      return 203400000;
   }

   @Override
   public final IInterface d(IBinder iBinder) {
      if (iBinder == null) {
         return null;
      }
      IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
      return (TelemetryProxy)(localInterface instanceof TelemetryProxy ? (TelemetryProxy)localInterface : new TelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0));
   }

   @Override
   public final Feature[] f() {
      return Features.allFeatures;
   }

   @Override
   public final Bundle g() {
      Configuration2 configuration = this.options;
      // getClass() only dereferences options, so a null Configuration2 throws NullPointerException
      // before any Bundle is made.
      configuration.getClass();
      Bundle bundle = new Bundle();
      String apiName = configuration.apiName;
      // A null apiName leaves the "api" key absent, so the result is then an empty Bundle rather
      // than one holding null.
      if(apiName != null) {
         bundle.putString("api", apiName);
      }

      return bundle;
   }

   @Override
   public final String j() {
      return "com.google.android.gms.common.internal.service.IClientTelemetryService";
   }

   @Override
   public final String k() {
      return "com.google.android.gms.common.telemetry.service.START";
   }

   @Override
   public final boolean l() {
      return true;
   }
}
