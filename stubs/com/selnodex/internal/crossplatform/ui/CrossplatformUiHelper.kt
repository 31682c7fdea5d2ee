/*
 * Stand-ins for the paywall SDK's cross-platform UI (not served): the dialog listener and
 * configuration, and the static hook that androidx.camera.camera2.impl.ActionRunnable kind 11
 * shows a paywall dialog with. No paywall SDK is in this build: nothing is shown or granted.
 */
package com.selnodex.internal.crossplatform.ui

import androidx.fragment.app.FragmentActivity

interface SelnodexUiDialog {
    interface Listener
}

interface SelnodexUiDialogConfig

abstract class CrossplatformUiHelper {
    companion object {
        @JvmStatic
        fun i(helper: CrossplatformUiHelper, listener: SelnodexUiDialog.Listener, config: SelnodexUiDialogConfig, activity: FragmentActivity): Unit =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
