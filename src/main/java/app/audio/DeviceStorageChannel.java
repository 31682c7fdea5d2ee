/*
 * Registers a method-call handler on the "com.app.heygo/device_storage" channel of the engine's
 * binary messenger during construction, and keeps the activity for that handler.
 */
package app.audio;

import com.app.heygo.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class DeviceStorageChannel {
    public final MainActivity activity;

    public DeviceStorageChannel(MainActivity mainActivity, FlutterEngine flutterEngine) {
        this.activity = mainActivity;
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.app.heygo/device_storage").setMethodCallHandler(new com.mapbox.maps.renderer.ChannelMethodHandler(this, 27));
    }
}
