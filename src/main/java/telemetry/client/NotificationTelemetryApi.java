/*
 * Holds the static ClientNotification API handle, built once at class load from a ClientBuilder
 * and a fresh d_2 key; the constructor only forwards its arguments to i, and the class adds
 * NotificationClient as a type.
 */
package telemetry.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;

import builders.ClientBuilder;

import options.NotificationClient;

public final class NotificationTelemetryApi extends i implements NotificationClient {
   public static final e API;
   public NotificationTelemetryApi(Context context, Activity activity, e apiInfo, b_2 apiOptions, h settings) {
      super(context, activity, apiInfo, apiOptions, settings);
   }

   static {
      d_2 key = new d_2();
      // Code 4 here, while TelemetryApi builds with 5.
      ClientBuilder builder = new ClientBuilder(4);
      API = new e("ClientNotification.API", builder, key);
   }
}
