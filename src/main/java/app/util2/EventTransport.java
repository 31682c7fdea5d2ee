/*
 * Sends encoded events through a transport runtime to one fixed destination. The constructor
 * initializes the runtime and wraps two transports in Lazy holders. dispatch then chooses one by
 * config.format: 0 uses the json transport and any other value uses the proto transport. The
 * payload bytes and the priority both come from the callback, and each event is scheduled with a
 * ScheduleCallback.
 */
package app.util2;

import android.content.Context;

public final class EventTransport implements EventCallback {
    public final TransportConfig config;
    /**
     * Stays null when the destination does not list the json encoding, and in that case format-0
     * dispatches send nothing.
     */
    public deferred.Lazy jsonTransport;
    public final deferred.Lazy protoTransport;

    public EventTransport(Context context, TransportConfig config) {
        this.config = config;
        destination.TransportDestination targetAppId = destination.TransportDestination.INSTANCE;
        // The runtime is initialized with the context before getInstance is used to build the
        // factory, and both transports come from that one factory.
        runtime.TransportRuntime.initialize(context);
        runtime.TransportFactory transportFactory = runtime.TransportRuntime.getInstance().newFactory(targetAppId);

        // the json transport is only created when the destination supports that encoding
        if (destination.TransportDestination.SUPPORTED_ENCODINGS.contains(new event.Encoding("json"))) {
            this.jsonTransport = new deferred.Lazy(new common.TransportSupplier(transportFactory, 2));
        }
        this.protoTransport = new deferred.Lazy(new common.TransportSupplier(transportFactory, 3));
    }

    @Override
    public final void dispatch(Callback callback) {
        // classId holds the format, so the json branch always passes 0 to i.
        int classId = config.format;
        if (config.format == 0) {
            if (jsonTransport != null) {
                event.Transport transport = (event.Transport) jsonTransport.get();
                com.google.android.gms.internal.play_billing.j0 byteArray = (com.google.android.gms.internal.play_billing.j0) callback;
                event.Event dest;
                // A nonzero b gives DEFAULT priority and zero gives VERY_LOW; the proto branch
                // below chooses the same way.
                if (byteArray.b != 0) {
                    byte[] bArray = byteArray.i(classId);
                    dest = new event.Event(bArray, event.Priority.DEFAULT, null);
                } else {
                    byte[] bArray = byteArray.i(classId);
                    dest = new event.Event(bArray, event.Priority.VERY_LOW, null);
                }
                ((runtime.DefaultTransport) transport).schedule(dest, new deferred.ScheduleCallback(10));
            }
            return;
        }
        // Reached for every format other than 0.
        event.Transport transport2 = (event.Transport) protoTransport.get();
        com.google.android.gms.internal.play_billing.j0 byteArray2 = (com.google.android.gms.internal.play_billing.j0) callback;
        event.Event dest2;
        if (byteArray2.b != 0) {
            byte[] bArray2 = byteArray2.i(classId);
            dest2 = new event.Event(bArray2, event.Priority.DEFAULT, null);
        } else {
            byte[] bArray2 = byteArray2.i(classId);
            dest2 = new event.Event(bArray2, event.Priority.VERY_LOW, null);
        }

        ((runtime.DefaultTransport) transport2).schedule(dest2, new deferred.ScheduleCallback(10));
    }
}
