/*
 * Stand-in for the event transport runtime's backend destination (a renamed internal, not
 * served) that app.util2.EventTransport sends to, with the encodings it takes.
 */
package destination

import event.Encoding

object TransportDestination {
    @JvmField
    val SUPPORTED_ENCODINGS: Set<Encoding> = setOf(Encoding("proto"), Encoding("json"))
}
