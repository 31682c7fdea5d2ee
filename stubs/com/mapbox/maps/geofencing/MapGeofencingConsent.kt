/*
 * Stand-in for the map SDK's geofencing consent store (not served): it keeps the user's answer and
 * tells the callback once it is kept.
 */
package com.mapbox.maps.geofencing

import app.geofencing.ConsentCallback

class MapGeofencingConsent {
    var userConsent: Boolean? = null
        private set

    fun setUserConsent(consent: Boolean, callback: ConsentCallback) {
        userConsent = consent
        callback.run(consent)
    }
}
