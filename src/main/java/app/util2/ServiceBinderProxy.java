/*
 * Final concrete subclass that forwards binder, service name and dictionary id unchanged to
 * AbstractServiceBinderProxy, adding nothing.
 */
package app.util2;

import android.os.IBinder;

import ipc.AbstractServiceBinderProxy;

public final class ServiceBinderProxy extends AbstractServiceBinderProxy {
    public ServiceBinderProxy(IBinder binder, String serviceName, int dictionaryId) {
        super(binder, serviceName, dictionaryId);
    }
}
