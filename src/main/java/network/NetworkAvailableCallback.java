/*
 * Listens for a network to become available and, if it is cellular, passes the stored bridge
 * request to a thread-pool task that sends it over that network. The constructor captures the
 * bridge, connectivity manager, method, params, extras and callback id. onAvailable copies them
 * into a NetworkRequestTask together with a BridgeTask built around this instance. A non-cellular
 * network only logs an error. Any throwable is caught, so nothing escapes to the caller of
 * onAvailable.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.util.ErrorReporter;

import java.util.HashMap;

import executor.ThreadPool;
import tasks.BridgeTask;

public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkBridge bridge;
    public final ConnectivityManager connectivityManager;
    public final String bridgeMethod;
    public final String bridgeParams;
    /**
     * Passed unchanged to the request task; this class never reads or changes it.
     */
    public final HashMap extras;
    public final String callbackId;

    public NetworkAvailableCallback(NetworkBridge bridge, ConnectivityManager connectivityManager, String bridgeMethod, String bridgeParams, HashMap extras, String callbackId) {
        this.bridge = bridge;
        this.connectivityManager = connectivityManager;
        this.bridgeMethod = bridgeMethod;
        this.bridgeParams = bridgeParams;
        this.extras = extras;
        this.callbackId = callbackId;
    }

    @Override
    public final void onAvailable(Network network) {
        ErrorReporter.reportError("mspl", "AlipayChinaMobileBridge checkNetworkAndRequest onAvailable");
        try {
            // This may return null for a network that is already gone; hasTransport then throws,
            // and the catch below absorbs that.
            NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(network);

            // transport type 0 is the cellular transport
            if (capabilities.hasTransport(0)) {
                String bridgeMethod = this.bridgeMethod;
                String bridgeParams = this.bridgeParams;
                HashMap extras = this.extras;
                String callbackId = this.callbackId;
                NetworkBridge bridge = this.bridge;
                // The same instance is passed twice to the callback, alongside kind 12 and false.
                BridgeTask callback = new BridgeTask(12, this, false, this);

                ErrorReporter.reportError("mspl", "AlipayChinaMobileBridge sendNetworkAsync");
                // Sending runs on the pool, not on the connectivity callback thread; the return
                // skips the error log below.
                ThreadPool.execute(new NetworkRequestTask(bridge, network, bridgeMethod, bridgeParams, extras, callbackId, callback));
                return;
            }
            ErrorReporter.reportError("mspl", "AlipayChinaMobileBridge sendNetworkByWifiBridge net error ");
        } catch (Throwable th) {
            // The failure is only turned into a string, so the request is neither retried nor
            // reported back through the callback.
            ErrorReporter.stackTraceToString(th);
        }
    }
}
