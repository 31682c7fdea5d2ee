/*
 * Final concrete subclass that forwards binder, service name and dictionary id unchanged to
 * ServiceProxy, adding nothing.
 */
package app.util2;

import android.os.IBinder;

import common.ServiceProxy;

public final class ServiceBinderProxy extends ServiceProxy {
    public ServiceBinderProxy(IBinder binder, String serviceName, int dictionaryId) {
        super(binder, serviceName, dictionaryId);
    }
}
