/*
 * Stand-ins for the media player's track selectors (media3-exoplayer, not in this build; the
 * served one holds none of the renamed hooks): the factories that app.callbacks.CallbackForwarder
 * implements and the static hooks it forwards to, which throw.
 */
package androidx.media3.exoplayer.trackselection

import androidx.media3.common.TrackGroup

private fun absent(): Nothing = throw UnsupportedOperationException("no media player in this build")

abstract class DefaultTrackSelector {
    abstract class Parameters

    abstract class TrackInfo {
        fun interface Factory {
            fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): List<*>
        }
    }

    companion object {
        @JvmStatic
        fun b(parameters: Parameters, rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): List<*> = absent()
    }
}

interface ExoTrackSelection {
    class Definition
}

abstract class RandomTrackSelection {
    abstract class Factory {
        companion object {
            @JvmStatic
            fun a(factory: Factory, definition: ExoTrackSelection.Definition): ExoTrackSelection = absent()
        }
    }
}

abstract class TrackSelectionUtil {
    fun interface AdaptiveTrackSelectionFactory {
        fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection
    }
}
