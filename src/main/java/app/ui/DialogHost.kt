/*
 * Shows the attribution's geofencing consent dialog: its buttons (DialogButtonListener kinds 0 and
 * 1) give the user's answer to the map's consent store and close the dialog.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import app.geofencing.ConsentCallback
import com.app.heygo.R
import com.mapbox.maps.geofencing.MapGeofencingConsent

class DialogHost(private val context: Context, @JvmField val geofencingConsent: MapGeofencingConsent?) {
    fun showGeofencingConsentDialog(callback: ConsentCallback): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(R.string.geofencing_consent_message)
            .setPositiveButton(R.string.geofencing_consent_allow, DialogButtonListener(0, this, callback))
            .setNegativeButton(R.string.geofencing_consent_deny, DialogButtonListener(1, this, callback))
            .show()
}
