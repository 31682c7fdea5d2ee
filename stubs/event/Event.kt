/*
 * Stand-ins for the event transport runtime's event, priority, encoding and transport types
 * (renamed internals, not served) that app.util2.EventTransport builds and sends.
 */
package event

class Event(val payload: ByteArray, val priority: Priority, val productData: Any?)

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

data class Encoding(val name: String)

interface Transport
