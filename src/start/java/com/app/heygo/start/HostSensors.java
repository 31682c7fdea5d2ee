/*
 * The start's shadow of SensorManager: Robolectric's own keeps each listener's sensors but not the
 * handler that it registered with, on whose thread the device delivers its readings. This one
 * keeps that handler too, for the console's sensor line.
 */
package com.app.heygo.start;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensorManager;

@Implements(SensorManager.class)
public class HostSensors extends ShadowSensorManager {
    static final Map<SensorEventListener, Handler> handlers = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate, Handler handler) {
        if (handler != null) handlers.put(listener, handler);
        return super.registerListener(listener, sensor, rate, handler);
    }

    @Implementation
    @Override
    protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate, int maxLatency, Handler handler) {
        if (handler != null) handlers.put(listener, handler);
        return super.registerListener(listener, sensor, rate, maxLatency, handler);
    }
}
