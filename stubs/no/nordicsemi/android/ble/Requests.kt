/*
 * Stand-ins for three internals of a BLE library (not served) that DispatchRunnable kinds 19 to 21
 * only require as payload types. No member of them is called.
 */
package no.nordicsemi.android.ble

interface u_2

interface v_2

interface w_2
