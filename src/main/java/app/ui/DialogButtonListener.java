/*
 * One click listener serves three dialogs, chosen by kind: 0 records geofencing consent as
 * granted, 1 records it as refused, and any other value hands the click to
 * TrackSelectionDialogBuilder. The types of owner and payload depend on kind, so whoever
 * constructs the listener must pair them correctly.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import com.mapbox.maps.geofencing.MapGeofencingConsent;

import app.geofencing.ConsentCallback;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DialogButtonListener(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // kind is fixed at construction, so a given listener always takes the same branch.
        switch (kind) {
            case 0: {
                // This throws ClassCastException if owner is not a DialogHost or payload is not a
                // ConsentCallback.
                DialogHost host = (DialogHost) owner;
                ConsentCallback callback = (ConsentCallback) payload;
                MapGeofencingConsent geofencingConsent = host.geofencingConsent;
                // When the host has no consent object, the answer is dropped but the dialog still
                // closes.
                if (geofencingConsent != null) {
                    geofencingConsent.setUserConsent(true, callback);
                }
                // Cancelling comes after the consent call, so the dialog closes whether or not an
                // answer was sent.
                dialogInterface.cancel();
                return;
            }
            case 1: {
                DialogHost host = (DialogHost) owner;
                ConsentCallback callback = (ConsentCallback) payload;
                MapGeofencingConsent geofencingConsent = host.geofencingConsent;
                if (geofencingConsent != null) {
                    geofencingConsent.setUserConsent(false, callback);
                }
                dialogInterface.cancel();
                return;
            }
            // Any kind other than 0 or 1, for example 2 or -1, lands here. owner must be a
            // TrackSelectionDialogBuilder and payload a TrackSelectionView, or the casts throw.
            default: {
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) owner, (TrackSelectionView) payload, dialogInterface, i);
            }
        }
    }
}
