/*
 * An error that the channel code answers Dart with as it is: its code, message and details.
 * MessageRouter replies with its code and message; DeviceIdentityManager throws one, under the
 * name ApiException, for a transfer that is already under way.
 */
package app.channel

class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()
