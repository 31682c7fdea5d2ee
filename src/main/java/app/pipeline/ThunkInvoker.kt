/*
 * Wraps one of several unrelated deferred actions as a no-argument function. invoke switches on
 * selector and casts receiver and argument to the types that branch expects, so a mismatched
 * pairing fails with ClassCastException only when invoked. Branches cover package-info lookup,
 * camera helpers, session replay checks, Flutter replies and building a serial name-to-index map.
 */
package app.pipeline

import android.content.Context
import android.os.Build
import android.view.View
import androidx.camera.camera2.adapter.SupportedSurfaceCombination
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.config.UseCaseGraphContext
import androidx.camera.camera2.pipe.CameraMetadata
import com.posthog.internal.replay.PostHogSessionReplayHandler
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashMap

class ThunkInvoker(@JvmField val selector: Int, @JvmField val receiver: Any?, @JvmField val argument: Any?) : () -> Any? {
    override fun invoke(): Any? = when (selector) {
        0 -> {
            val ctx = receiver as Context
            val cfg: z9.m_2 = argument as aa.i
            try {
                if (Build.VERSION.SDK_INT >= 33)
                    // From API 33 the lookup passes the flags object from
                    // androidx.media3.exoplayer.video.i.j(); older releases use the int overload
                    // with 0. Any failure is logged and yields null instead of a PackageInfo.
                    ctx.packageManager.getPackageInfo(ctx.packageName, androidx.media3.exoplayer.video.i.j())
                else @Suppress("DEPRECATION") ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            } catch (e: Throwable) {
                y2.a_2.b("Error getting package info: ", e, '.', cfg.E)
                null
            }
        }
        1 -> SupportedSurfaceCombination.b(receiver as SupportedSurfaceCombination, argument as List<*>)
        2 -> AeFpsRangeLegacyQuirk.a(receiver as CameraMetadata, argument as AeFpsRangeLegacyQuirk)
        3 -> UseCaseGraphContext.a(receiver as Map<*, *>, argument as UseCaseGraphContext)
        4 -> {
            val replay = receiver as ea.c0
            val view = argument as View
            val s: fa.c = replay.K
            try {
                // Reset the detection state before walking the view.
                s.a.fill(0)
                s.b = 0
                s.c = false
                // The branch returns whatever replay.k produces; any exception is logged and
                // turned into null.
                replay.k(view, s)
            } catch (e: Throwable) {
                y2.a_2.b("Session Replay Compose view detection failed: ", e, '.', replay.b.E)
                null
            }
        }
        5 -> {
            val changed = (receiver as ea.q_2).invoke() as Boolean
            val replay = argument as ea.c0
            if (changed) replay.b.E.b("Session Replay screenshot discarded due to screen changes.")
            // Returns true only when the screen did not change, so a changed screen both logs and
            // rejects the screenshot.
            !changed
        }
        6 -> (receiver as fd.k_2).a(argument as CharSequence)
        7 -> {
            val result = receiver as MethodChannel.Result
            val error = argument as Throwable
            result.error("PosthogFlutterException", error.localizedMessage, null)
            Unit
        }
        8 -> (receiver as app.audio.VoiceBroadcastController).sessionId == argument as String?
        9 -> {
            val cfg: z9.m_2 = argument as aa.i
            val client = receiver as z9.j
            // z9.r_2.a always runs before the handler is notified; a throwing handler is logged
            // and swallowed, so this branch returns Unit.
            z9.r_2.a(cfg)
            try {
                val handler: PostHogSessionReplayHandler? = client.M
                handler?.onSessionIdChanged()
            } catch (e: Throwable) {
                y2.a_2.b("onSessionIdChanged listener failed: ", e, '.', cfg.E)
            }
            Unit
        }
        else -> {
            val serial = receiver as kotlinx.serialization.descriptors.SerialDescriptor
            val strategy = argument as kotlinx.serialization.json.Json
            val result = LinkedHashMap<String, Int>()
            zd.h.f(serial, strategy)
            val count = serial.elementsCount
            for (i in 0 until count) {
                val annotations = serial.getElementAnnotations(i) as Iterable<*>
                // singleOrNull skips an element whose annotations hold zero or several JsonNames, so
                // only exactly one such annotation contributes names.
                val names = annotations.filterIsInstance<kotlinx.serialization.json.JsonNames>().singleOrNull()?.names
                if (names != null) {
                    for (name in names) {
                        val kind = if (serial.kind == kotlinx.serialization.descriptors.SerialKind.ENUM) "enum value" else "property"
                        // Example: element 0 names a and b, element 1 names b; the second b finds
                        // index 0 already stored and throws naming both elements.
                        if (result.containsKey(name)) {
                            throw td.d_2("The suggested name '$name' for $kind ${serial.getElementName(i)} is already one of the names for $kind ${serial.getElementName(result.getValue(name))} in $serial")
                        }
                        result[name] = i
                    }
                }
            }
            if (result.isEmpty()) emptyMap<String, Int>() else result
        }
    }

    /**
     * Fixes selector 9, so invoke runs the session-id branch with this client and config.
     */
    constructor(argument: aa.i, receiver: z9.j) : this(9, receiver, argument)
}
