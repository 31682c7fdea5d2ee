/*
 * Stand-in for the location SDK's availability listener (renamed, not served) that
 * MultiTaskHolder's listener role notifies.
 */
package callbacks

import com.google.android.gms.location.LocationAvailability

interface AvailabilityListener {
    fun onLocationAvailability(availability: LocationAvailability)
}
