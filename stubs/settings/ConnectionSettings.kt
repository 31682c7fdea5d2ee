/*
 * Stand-in for the BLE library's connection settings (a renamed internal, not served) that
 * DeviceIdentityManager's transfer role passes on.
 */
package settings

interface ConnectionSettings
