/*
 * Holds the static ClientTelemetry API handle, created once at class load, and sends TelemetryData
 * through the inherited request path. sendTelemetry builds a request that lists only the telemetry
 * feature, sets autoResolve to false and wraps the data in a MultiTaskHolder as the remote call.
 * It then hands the built request to e with code 2 and returns the resulting ApiTask.
 */
package telemetry.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.internal.TelemetryData;

import api.ApiRequestBuilder;

import builders.ClientBuilder;

import app.tasks.MultiTaskHolder;

import common.Features;

import tasks.ApiTask;

public final class TelemetryApi extends i {
   public static final e API;
   public TelemetryApi(Context context, Activity activity, e apiInfo, b_2 apiOptions, h settings) {
      super(context, activity, apiInfo, apiOptions, settings);
   }

   static {
      d_2 key = new d_2();
      ClientBuilder builder = new ClientBuilder(5);
      API = new e("ClientTelemetry.API", builder, key);
   }

   public final ApiTask sendTelemetry(TelemetryData telemetryData) {
      ApiRequestBuilder apiRequestBuilder = ApiRequestBuilder.create();
      Feature[] features = new Feature[]{Features.telemetryFeature};
      apiRequestBuilder.features = features;
      apiRequestBuilder.autoResolve = false;
      apiRequestBuilder.remoteCall = new MultiTaskHolder(telemetryData, 13);
      return this.e(2, apiRequestBuilder.build());
   }
}
