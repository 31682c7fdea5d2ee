/*
 * Exercises several map helpers under Robolectric, each test building its own inputs.
 * MapOptionsHandler runs in two modes here: with 1 it fills gesture settings from a
 * styled-attribute array, and with 2 it applies camera options to a CameraState2. The other tests
 * drive the scale bar's redraw handler, the geofencing consent dialog's buttons, and
 * Style.addPersistentLayer's ordering and failures. Posted work runs only when the main looper
 * idles, so each check on animation starts, redraws or a dialog closing comes after an idle.
 */
package app.maps

import android.R.attr
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Canvas
import android.os.Looper
import animation.AnimatorRunner
import app.tasks.ScaleBarHandler
import app.ui.DialogHost
import app.util.addPersistentLayer
import app.view.MapOptionsHandler
import camera.CameraObserver
import camera.CameraState2
import camera.CameraTransition
import camera.TransitionFactory
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import com.mapbox.maps.geofencing.MapGeofencingConsent
import com.mapbox.maps.plugin.gestures.generated.a_2
import com.mapbox.maps.plugin.scalebar.ScaleBarImpl
import com.mapbox.maps.plugin.scalebar.ScaleBarSettings
import java.lang.ref.WeakReference
import java.time.Duration
import layers.StyleLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapPartsTest {
    /**
     * A real activity provides the styled attributes and the dialogs' window.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun gestureSettingsComeFromStyledAttributesWithDefaults() {
        // Indices 0..42 are the first framework attributes, 43 is a boolean one: what MapOptionsHandler reads as a.
        val attrs = IntArray(49) { if (it < 43) 0x01010000 + it else attr.clickable + it - 43 }
        // Only clickable is set, to false; every other attribute in the array stays unset, so the
        // handler uses its defaults for them.
        val set = Robolectric.buildAttributeSet().addAttribute(attr.clickable, "false").build()
        val settings = a_2().apply { p = 0f; f = GesturesAnimation.HORIZONTAL }
        MapOptionsHandler(activity.obtainStyledAttributes(set, attrs), 1).invoke(settings)
        assertFalse(settings.a)
        assertTrue(settings.b)
        // The presets do not survive: f goes from HORIZONTAL to HORIZONTAL_AND_VERTICAL and p from
        // 0 to 1. The handler writes these fields rather than keeping earlier values.
        assertEquals(GesturesAnimation.HORIZONTAL_AND_VERTICAL, settings.f)
        assertNull(settings.j)
        assertEquals(1f, settings.p)
    }

    @Test
    fun cameraOptionsAnimateAndDropObserversThatRefuseThem() {
        // events records the order of the cancel and start callbacks, and handed collects what the
        // runner receives.
        val events = ArrayList<String>()
        val child = ValueAnimator.ofFloat(0f, 1f)
        val set = AnimatorSet().apply { play(child); addListener(object : AnimatorListenerAdapter() { override fun onAnimationStart(a: Animator) { events += "set started" } }) }
        val handed = ArrayList<ValueAnimator>()
        // The factory returns the same set for any options, with child as the set's only animator,
        // and the runner only records what it is handed.
        val state = CameraState2(
            object : TransitionFactory { override fun createSet(params: Any?, options: CameraOptions) = set },
            CameraTransition(null), object : AnimatorRunner { override fun runAnimators(animator: ValueAnimator) { handed += animator } }, true,
        )
        // A running animator set as pendingAnimator; its cancel callback writes to events.
        val running = ValueAnimator.ofFloat(0f, 1f).apply { addListener(object : AnimatorListenerAdapter() { override fun onAnimationCancel(a: Animator) { events += "running cancelled" } }); start() }
        state.pendingAnimator = running
        val keep = object : CameraObserver { override fun shouldNotify(options: CameraOptions) = true }
        val refuse = object : CameraObserver { override fun shouldNotify(options: CameraOptions) = false }
        // refuse appears twice, to show that every observer whose shouldNotify answers false is
        // dropped, not only the first.
        state.observers += listOf(refuse, keep, refuse)
        val options = CameraOptions()
        MapOptionsHandler(state, 2).invoke(options)
        // The handler keeps the very options object it was given, and hands the runner the set's
        // child rather than the set itself.
        assertSame(options, state.cameraOptions)
        assertEquals(listOf(keep), state.observers)
        assertEquals(listOf(child), handed)
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the old animator's cancel is recorded before the new set's start.
        assertEquals(listOf("running cancelled", "set started"), events)
    }

    @Test
    fun scaleBarRedrawsAtItsInterval() {
        var invalidated = 0
        val drawn = ArrayList<Canvas>()
        // The bar counts invalidate calls and records the canvas passed to each draw; l starts as
        // null.
        val bar = object : ScaleBarImpl {
            override var l: Canvas? = null
            override val settings = ScaleBarSettings(200)
            override fun requestLayout() {}
            override fun invalidate() { invalidated++ }
            override fun draw(canvas: Canvas) { drawn += canvas }
        }
        // The handler reaches the bar through a WeakReference, and the local bar keeps it
        // reachable for the whole test.
        val handler = ScaleBarHandler(Looper.getMainLooper()).apply { target = WeakReference(bar) }
        // Message 1 starts the cycle: the first pass only invalidates, and nothing is drawn while
        // l is null.
        handler.sendEmptyMessage(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, invalidated)
        bar.l = Canvas()
        // Each further 200 ms of looper time, matching the 200 given to ScaleBarSettings, produces
        // one draw onto l, so two intervals give two draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf(bar.l), drawn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(2, drawn.size)
    }

    @Test
    fun consentDialogButtonsKeepTheAnswerAndClose() {
        val consent = MapGeofencingConsent()
        val answers = ArrayList<Boolean>()
        val host = DialogHost(activity, consent)
        // One host shows a fresh dialog for each answer. Clicking positive and then negative
        // stores true and then false in consent.userConsent, passes the answer to the callback and
        // closes the dialog once the looper idles.
        for ((button, answer) in listOf(DialogInterface.BUTTON_POSITIVE to true, DialogInterface.BUTTON_NEGATIVE to false)) {
            val dialog = host.showGeofencingConsentDialog { answers += it }
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(answer, consent.userConsent)
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf(true, false), answers)
        // With no consent object the dialog still closes on a click, but the callback is not
        // called, so answers stays at two.
        DialogHost(activity, null).showGeofencingConsentDialog { answers += it }.apply {
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(isShowing)
        }
        assertEquals(2, answers.size)
    }

    @Test
    fun persistentLayersGoWhereTheyAreToldOrFail() {
        val style = Style()
        val road = StyleLayer("road", "line")
        // An empty LayerPosition appends road. Naming road in the second slot puts water ahead of
        // it in layerIds.
        style.addPersistentLayer(road, LayerPosition(null, null, null))
        style.addPersistentLayer(StyleLayer("water", "fill"), LayerPosition(null, "road", null))
        // Adding a layer sets its styleManager to the style, and both ids are recorded as
        // persistent.
        assertSame(style, road.styleManager)
        assertEquals(listOf("water", "road"), style.layerIds)
        assertEquals(setOf("water", "road"), style.persistentLayerIds)
        // A duplicate id throws with this exact message, and so does a position naming a layer,
        // park, that the style lacks.
        val e = assertThrows(MapboxStyleException::class.java) { style.addPersistentLayer(StyleLayer("road", "line"), LayerPosition(null, null, null)) }
        assertEquals("Add persistent layer failed: layer road already exists", e.message)
        assertThrows(MapboxStyleException::class.java) { style.addPersistentLayer(StyleLayer("pins", "symbol"), LayerPosition("park", null, null)) }
    }
}
