/*
 * An error the app's channel code reports to Dart, with its message; DeviceIdentityManager throws
 * it for a transfer that is already under way.
 */
package app.channel

class ApiException(message: String) : Exception(message)
