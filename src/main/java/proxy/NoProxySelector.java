/*
 * Proxy selector that sends every URI straight to its target, using one shared stateless instance.
 */
package proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    /**
     * Does nothing on failure, because no proxy is ever handed out that could be marked as failed.
     */
    @Override
    public final void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
    }

    @Override
    public final List select(URI uri) {
        // A null URI is rejected before an answer is built, as the ProxySelector contract
        // requires.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        // Every non-null URI gets a one-element list holding the direct-connection proxy.
        return Collections.singletonList(Proxy.NO_PROXY);
    }
}
