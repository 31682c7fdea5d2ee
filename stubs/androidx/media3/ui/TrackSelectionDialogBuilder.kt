/*
 * Stand-ins for the media player UI's track selection dialog (the served media3-ui holds none of
 * the called hooks under these names): the builder's button hook that DialogButtonListener's other
 * kinds call, and the view it reads. No track selection dialog is shown in this build.
 */
package androidx.media3.ui

import android.content.DialogInterface

interface TrackSelectionView

abstract class TrackSelectionDialogBuilder {
    companion object {
        @JvmStatic
        fun b(builder: TrackSelectionDialogBuilder, view: TrackSelectionView, dialog: DialogInterface, which: Int): Unit =
            throw UnsupportedOperationException("no track selection dialog in this build")
    }
}
