/*
 * Runs one of many deferred actions chosen by selector, each casting the single receiver to the
 * type its branch needs, so a wrong pairing fails only at invoke time. Most branches forward to a
 * camera, quirk or thread helper; others reply to Flutter, restart the launch activity,
 * reflectively load a survey delegate, or scan the class loader for resource roots. That scan
 * returns directory roots and jar archives, each jar opened as a zip file system by reading its
 * end record and central directory. Selectors outside 0 to 27 fall through to a random UUID
 * string.
 */
package app.pipeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.hardware.camera2.CameraManager
import android.view.Window
import androidx.camera.camera2.adapter.PhysicalCameraInfoAdapter
import androidx.camera.camera2.adapter.ZslControlImpl
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CameraQuirks
import androidx.camera.camera2.compat.workaround.CapturePipelineTorchCorrection
import androidx.camera.camera2.compat.workaround.UseTorchAsFlashImpl
import androidx.camera.camera2.config.UseCaseGraphContext
import androidx.camera.camera2.impl.CapturePipelineImpl
import androidx.camera.camera2.pipe.compat.Camera2DeviceCache
import androidx.camera.camera2.pipe.config.ThreadConfigModule
import androidx.camera.core.featuregroup.GroupableFeature
import androidx.core.backported.fixes.SystemPropertyResolver
import com.mapbox.maps.mapbox_maps.MapRecorderController
import com.posthog.surveys.PostHogSurveysDelegate
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.UUID
import java.util.concurrent.Executor

class DelegatingInvoker(@JvmField val receiver: Any?, @JvmField val selector: Int) : () -> Any? {
    override fun invoke(): Any? {
        val value = receiver
        return when (selector) {
            // Forces the Lazy, so the first call computes the value and later calls reuse it.
            0 -> (value as Lazy<*>).value as PackageInfo?
            1 -> PhysicalCameraInfoAdapter.b(value as PhysicalCameraInfoAdapter)
            2 -> ZslControlImpl.d(value as ZslControlImpl)
            3 -> CamcorderProfileResolutionQuirk.a(value as CamcorderProfileResolutionQuirk)
            4 -> CameraQuirks.a(value as CameraQuirks)
            5 -> CapturePipelineTorchCorrection.a(value as CapturePipelineTorchCorrection)
            6 -> UseTorchAsFlashImpl.a(value as UseTorchAsFlashImpl)
            7 -> UseCaseGraphContext.b(value as UseCaseGraphContext)
            8 -> CapturePipelineImpl.a(value as CapturePipelineImpl)
            9 -> Camera2DeviceCache.b(value as Camera2DeviceCache)
            10 -> ThreadConfigModule.b(value as ThreadConfigModule)
            11 -> ThreadConfigModule.g(value as Executor)
            12 -> {
                val holder = value as ba.c
                da.c(holder.a, holder.b.C)
            }
            13 -> MapRecorderController.a(value as Function1<*, *>)
            14 -> {
                val scanner = value as df.e
                val cl = scanner.b
                val fs = scanner.c_3
                // Root resource URLs not using the file protocol are dropped; each remaining
                // directory is paired with the scanner's file system after normalising its path.
                val dirs = cl.getResources("").toList().mapNotNull { url ->
                    if (url.protocol != "file") return@mapNotNull null
                    val path = b7.e.g(File(url.toURI()).toString(), false)
                    Pair(fs, path)
                }
                val archives = cl.getResources("META-INF/MANIFEST.MF").toList().mapNotNull { url ->
                    val s = url.toString()
                    if (!s.startsWith("jar:file:")) return@mapNotNull null
                    val bang = s.indexOf("!")
                    if (bang == -1) return@mapNotNull null
                    // Example: jar:file:/x/a.jar!/META-INF/MANIFEST.MF gives file:/x/a.jar,
                    // dropping the jar: prefix and everything from the bang on.
                    val rawPath = s.substring(4, bang)
                    val file = File(URI.create(rawPath)).toString()
                    val normalizedPath = b7.e.g(file, false)
                    val handle = fs.q(normalizedPath)
                    val zipFileSystem = try {
                        // Scan backwards for the end of central directory record.
                        var endOfCentralDirOffset = handle.size() - 22
                        if (endOfCentralDirOffset < 0L) throw IOException("not a zip: size=" + handle.size())
                        val earliest = Math.max(endOfCentralDirOffset - 65536L, 0L)
                        lateinit var source: cf.f0_2
                        var thisDiskNumber = 0
                        var diskWithCentralDir = 0
                        var numEntries = 0L
                        var totalEntries = 0L
                        while (true) {
                            // A fresh source is opened for every probe; on a match the loop breaks
                            // with it still open so the remaining end-record fields can be read
                            // from it.
                            source = cf.b_2.c(handle.b(endOfCentralDirOffset))
                            try {
                                if (source.h() == 101010256) {
                                    // The four 16-bit counts are masked to keep them unsigned.
                                    thisDiskNumber = source.n().toInt() and 0xffff
                                    diskWithCentralDir = source.n().toInt() and 0xffff
                                    numEntries = (source.n().toInt() and 0xffff).toLong()
                                    totalEntries = (source.n().toInt() and 0xffff).toLong()
                                    break
                                }
                            } catch (e: Throwable) {
                                source.close()
                                throw e
                            }
                            source.close()
                            endOfCentralDirOffset--
                            if (endOfCentralDirOffset < earliest) throw IOException("not a zip: end of central directory signature not found")
                        }
                        var commentLen = 0
                        var endRecord = try {
                            // Archives whose entry counts differ or whose disk numbers are nonzero
                            // are rejected; the unsigned 32-bit directory offset and comment
                            // length then build the record, and the source is closed on any
                            // failure.
                            if (numEntries != totalEntries || thisDiskNumber != 0 || diskWithCentralDir != 0) throw IOException("unsupported zip: spanned")
                            source.skip(4L)
                            val centralDirOffset = source.h().toLong() and 0xffffffffL
                            commentLen = source.n().toInt() and 0xffff
                            val record = ca.f(numEntries, centralDirOffset, commentLen)
                            source.q(commentLen.toLong())
                            record
                        } catch (e: Throwable) {
                            source.close()
                            throw e
                        }
                        source.close()
                        // A zip64 locator, if present, sits right before the end record.
                        val locatorOffset = endOfCentralDirOffset - 20
                        // When the locator signature matches, its disk must be 0 and the following
                        // field 1; the record at its offset then replaces endRecord with 64-bit
                        // count and offset, keeping the classic comment length.
                        if (locatorOffset > 0L) {
                            cf.b_2.c(handle.b(locatorOffset)).use { source2 ->
                                if (source2.h() == 117853008) {
                                    val zip64Disk = source2.h()
                                    val zip64Offset = source2.j()
                                    if (source2.h() != 1 || zip64Disk != 0) throw IOException("unsupported zip: spanned")
                                    endRecord = cf.b_2.c(handle.b(zip64Offset)).use { source3 ->
                                        val sig2 = source3.h()
                                        if (sig2 != 101075792) throw IOException("bad zip: expected " + df.b_2.c(101075792) + " but was " + df.b_2.c(sig2))
                                        source3.skip(12L)
                                        val diskNumber2 = source3.h()
                                        val diskWithCentralDir2 = source3.h()
                                        val numEntries2 = source3.j()
                                        if (numEntries2 != source3.j() || diskNumber2 != 0 || diskWithCentralDir2 != 0) throw IOException("unsupported zip: spanned")
                                        source3.skip(8L)
                                        val centralDirOffset2 = source3.j()
                                        ca.f(numEntries2, centralDirOffset2, commentLen)
                                    }
                                }
                            }
                        }
                        val entries = ArrayList<df.f>()
                        // Reads endRecord.a entries starting at offset endRecord.b; an entry whose
                        // h is not below the directory offset aborts the archive, and only entries
                        // passing v2.i.m on their a are indexed.
                        cf.b_2.c(handle.b(endRecord.b)).use { source2 ->
                            val entryCount = endRecord.a
                            var i = 0L
                            while (i < entryCount) {
                                val entry = df.b_2.d(source2)
                                if (entry.h >= endRecord.b) throw IOException("bad zip: local file header offset >= central directory offset")
                                if (v2.i.m(entry.a)) entries.add(entry)
                                i++
                            }
                        }
                        val index = df.b_2.b(entries)
                        cf.o0_2(normalizedPath, fs, index)
                    } catch (e: Throwable) {
                        // On failure the handle is closed, any close error is attached as
                        // suppressed, and the original error escapes invoke; one bad jar therefore
                        // fails the whole scan.
                        try {
                            handle.close()
                        } catch (closeError: Throwable) {
                            e.addSuppressed(closeError)
                        }
                        throw e
                    }
                    try {
                        handle.close()
                    } catch (ignored: Throwable) {
                    }
                    // Each archive is paired with df.e.e_2, and archives come before directories
                    // in the combined list.
                    Pair(zipFileSystem, df.e.e_2)
                }
                archives + dirs
            }
            15 -> ea.c0.B(value as Window)
            16 -> {
                (value as androidx.camera.camera2.impl.ActionRunnable).run()
                Unit
            }
            17 -> {
                val h = value as eb.b_2
                // Prefers the activity's package name and falls back to h.b only when no activity
                // is held.
                val activity: Context? = h.c as Activity?
                unnamed.ConcatHelpers.concatPair((activity ?: h.b as Context).packageName, ".flutter.share_provider")
            }
            // Returns the receiver unchanged.
            18 -> value
            19 -> GroupableFeature.a(value as GroupableFeature)
            20 -> (value as fb.z).a.getSystemService("camera") as CameraManager
            21 -> {
                val src = value as ga.i
                val ph = src.a
                var d: PostHogSurveysDelegate? = null
                try {
                    // Any failure, whether a missing class, missing constructor or failed cast, is
                    // logged and leaves the result null.
                    val found = Class.forName("com.posthog.android.surveys.compose.PostHogSurveysComposeDelegate")
                        .getConstructor(Context::class.java).newInstance(src.d) as PostHogSurveysDelegate
                    ph.E.b("Surveys: auto-discovered Compose UI delegate.")
                    d = found
                } catch (t: Throwable) {
                    ph.E.b("Surveys: Compose UI module not found, using default delegate: $t")
                }
                d
            }
            22 -> {
                val a = (value as ha.a_2).a
                if (a.v.a) {
                    val r: ja.v1_2? = app.mapbox.convert.R
                    // && binds tighter than ||, so this is true when r is null, when r.i is false
                    // and r.K is false, or when r.H and r.a.v.a both hold.
                    r == null || !r.i.get() && !r.K || r.H && r.a.v.a
                } else {
                    false
                }
            }
            23 -> SystemPropertyResolver.a(value as SystemPropertyResolver)
            24 -> {
                val plugin = value as ia.s_2
                plugin.a.invokeMethod("onFeatureFlagsCallback", emptyMap<String, Any>())
                Unit
            }
            25 -> {
                (value as MethodChannel.Result).success(null)
                Unit
            }
            26 -> (value as ja.h0_2).c.a().let {
                it.f_2 = false
                // f_2 is cleared on the object from c.a() before it is passed to oe.b0.
                oe.b0(it)
            }
            27 -> {
                val a = value as Activity
                val intent: Intent? = a.packageManager.getLaunchIntentForPackage(a.packageName)
                intent?.setPackage(null)
                // setFlags replaces any flags the launch intent already carried; setPackage(null)
                // clears its package.
                intent?.setFlags(67108864)
                a.startActivity(intent)
                Unit
            }
            else -> UUID.randomUUID().toString()
        }
    }

    /**
     * Builds selector 15 with the window as receiver, so invoke calls ea.c0.B with that window.
     */
    constructor(replay: ea.c0, window: Window) : this(window, 15)
}
