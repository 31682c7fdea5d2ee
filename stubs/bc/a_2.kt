/*
 * Stand-in for the device-management library's image state response (a renamed internal, not
 * served): the device's image slots, as ImageListCallback reads them.
 */
package bc

class a_2(val images: List<ble.Device.Slot>?) : yb.c()
