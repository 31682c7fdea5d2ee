/*
 * Stand-in for the event transport runtime's transport supplier (a renamed internal, not served):
 * kind 2 gives the factory's json transport, any other kind its proto transport.
 */
package common

import event.Encoding
import event.Transport
import java.util.function.Supplier
import runtime.TransportFactory

class TransportSupplier(private val factory: TransportFactory, private val kind: Int) : Supplier<Transport> {
    override fun get(): Transport = factory.getTransport(Encoding(if (kind == 2) "json" else "proto"))
}
