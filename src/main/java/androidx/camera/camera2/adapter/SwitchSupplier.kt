/*
 * Supplies a value chosen by caseIndex, taking no input. Most branches return whatever a static
 * helper produces, while two of them build executors. Every call runs its branch again, so the
 * executor branches hand out a new executor each time they are invoked.
 */
package androidx.camera.camera2.adapter

import androidx.camera.camera2.impl.CameraCallbackMap
import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk
import com.selnodex.flutter.SelnodexFlowNativeView
import com.selnodex.flutter.SelnodexFlutterPlugin
import com.selnodex.flutter.SelnodexOnboardingNativeView
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.GestureListener
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Settings
import com.mapbox.maps.mapbox_maps.pigeons.StyleManager
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager
import com.mapbox.maps.mapbox_maps.pigeons._CircleAnnotationMessenger
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._MapInterface
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import app.tasks2.TaskThreadFactory as NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Indices 0 to 28 each have their own branch; any other value, negative included, falls to the
 * last one.
 */
class SwitchSupplier(@JvmField val caseIndex: Int) : () -> Any? {
  override fun invoke(): Any? {
    when (caseIndex) {
      // Each forwarding branch returns its helper's result as is, with no caching added here.
      0 -> return GuaranteedConfigurationsUtil.b()
      1 -> return GuaranteedConfigurationsUtil.a()
      2 -> return CameraCallbackMap.j()
      3 -> return BackportedFixQuirk.a()
      // A single worker thread from a named factory; tasks run one at a time, in submission order.
      4 -> return Executors.newSingleThreadExecutor(NamedThreadFactory("PostHogNativeCrashThread", 1))
      // One core and one maximum thread with an unbounded queue, so tasks run one after another.
      // allowCoreThreadTimeOut lets that thread end after 1 second idle, with a new one started
      // for the next task, so an idle executor holds no thread.
      5 -> return ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), NamedThreadFactory("PostHogNativeCrashConsentThread", 1)).apply { allowCoreThreadTimeOut(true) }
      // From here to the end, each branch only forwards to its helper; swapping two indices would
      // silently hand callers a different object.
      6 -> return SelnodexFlowNativeView.a()
      7 -> return SelnodexFlutterPlugin.c()
      8 -> return SelnodexOnboardingNativeView.a()
      9 -> return AttributionSettingsInterface.Companion.c()
      10 -> return CompassSettingsInterface.Companion.c()
      11 -> return GestureListener.a()
      12 -> return GesturesSettingsInterface.Companion.b()
      13 -> return IndoorSelectorSettingsInterface.Companion.a()
      14 -> return LogWriterBackend.a()
      15 -> return LogoSettingsInterface.Companion.a()
      16 -> return OnSnapshotStyleListener.a()
      17 -> return PerformanceStatisticsListener.a()
      18 -> return Projection.Companion.a()
      19 -> return ScaleBarSettingsInterface.Companion.a()
      20 -> return Settings.Companion.b()
      21 -> return StyleManager.Companion.Q0()
      22 -> return _AnimationManager.Companion.c()
      23 -> return _CameraManager.Companion.j()
      24 -> return _CircleAnnotationMessenger.Companion.g()
      25 -> return _InteractionsListener.b()
      26 -> return _LocationComponentSettingsInterface.Companion.c()
      27 -> return _MapInterface.Companion.E()
      28 -> return _MapRecorderMessenger.Companion.h()
      else -> return _MapboxMapsOptions.Companion.l()
    }
  }
}
