/*
 * Holds one process-wide network snapshot and a listener list as static state shared by all
 * callers. updateNetworkData copies the connection type and subtype from a given snapshot into the
 * shared one and then notifies every registered listener. saveLocalAddress stores the local
 * address in that snapshot and writes the connection type and address to the app's shared
 * preferences.
 */
package com.tordenix.rum.android.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordenix.rum.android.sdk.agent.RumAgent;
import com.tordenix.rum.core.model.network.NetworkData;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {
    public static NetworkData networkData = new NetworkData();
    
    public interface NetworkListener {
        void onNetworkChanged();
    }
    
    /**
     * A copy-on-write list lets notifyListeners iterate over a snapshot while other threads add or
     * remove listeners, with no concurrent-modification failure.
     */
    public static final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(NetworkListener listener) {
        // A listener already in the list is not added again, so it gets one callback per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetworkListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static void notifyListeners() {
        for (NetworkListener listener : listeners) {
            // Each callback is isolated: anything a listener throws is swallowed so the remaining
            // listeners are still notified.
            try {
                listener.onNetworkChanged();
            } catch (Throwable t) {
            }
        }
    }

    public static NetworkData getNetworkData() {
        return networkData;
    }

    public static void updateNetworkData(NetworkData sdkNetworkData) {
        // A null snapshot leaves the shared data unchanged and notifies no one.
        if (sdkNetworkData == null) {
            return;
        }

        NetworkMonitor.networkData.setConnectionType(sdkNetworkData.getConnectionType());
        NetworkMonitor.networkData.setConnectionSubtype(sdkNetworkData.getConnectionSubtype());

        notifyListeners();
    }

    public static void saveLocalAddress(String localAddress) {
        NetworkMonitor.networkData.setLocalAddress(localAddress);
        String appId = RumAgent.RumContextHolder.getInstance().getAppId();

        // The preferences file is named from the app id plus "_rum", e.g. app id "demo" gives
        // "demo_rum"; apply writes in the background without blocking the caller.
        SharedPreferences preferences = RumAgent.RumContextHolder.getInstance()
                                                                 .getContext()
                                                                 .getSharedPreferences(appId + "_rum", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("net.model", NetworkMonitor.networkData.getConnectionType());
            editor.putString("net.ip", NetworkMonitor.networkData.getLocalAddress());
            editor.apply();
        }
    }
}
