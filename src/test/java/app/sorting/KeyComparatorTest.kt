/*
 * Checks the orderings KeyComparator provides for several platform and Play services value types.
 * Scopes sort by URI, exit records by timestamp, and map entries by their parsed number in
 * descending order. Features sort by name and then version, and activity transitions by activity
 * type and then transition type. The integer passed to the constructor selects which ordering is
 * used; the test exercises 2, 5 and 8, plus two prebuilt comparators.
 */
package app.sorting

import android.app.ApplicationExitInfo
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

@RunWith(RobolectricTestRunner::class)
class KeyComparatorTest {
    /**
     * ApplicationExitInfo has no public constructor, so a Robolectric shadow builder creates
     * records with only the timestamp set.
     */
    private fun exit(timestamp: Long): ApplicationExitInfo = ApplicationExitInfoBuilder.newBuilder().setTimestamp(timestamp).build()

    private fun transition(activity: Int, type: Int): ActivityTransition =
        ActivityTransition.Builder().setActivityType(activity).setActivityTransition(type).build()

    @Test
    fun eachKindOrdersByItsKey() {
        assertEquals(listOf("a", "b"), listOf(Scope("b"), Scope("a")).sortedWith(KeyComparator.scopeOrder).map { it.scopeUri })
        assertEquals(listOf(1000L, 2000L, 3000L), listOf(exit(3000), exit(1000), exit(2000)).sortedWith(KeyComparator(2)).map { it.timestamp })
        // Descending by the parsed number; text that is no number counts as 0.
        val counts = listOf(mapOf("x" to "3"), mapOf("y" to "12"), mapOf("z" to "-")).map { it.entries.first() }
        // "12" gives 12, "3" gives 3, and "-" gives 0, so the descending order is y, x, z.
        assertEquals(listOf("y", "x", "z"), counts.sortedWith(KeyComparator(5)).map { it.key })
        val features = listOf(Feature("b", 1L), Feature("a", 2L), Feature("a", 1L))
        // The two features named "a" tie on name, and their versions 1 and 2 decide the order.
        assertEquals(listOf("a1", "a2", "b1"), features.sortedWith(KeyComparator.featureOrder).map { it.name + it.version })
        val transitions = listOf(transition(DetectedActivity.WALKING, 1), transition(DetectedActivity.STILL, 1), transition(DetectedActivity.STILL, 0))
        // STILL sorts before WALKING by its type value; within STILL, transition 0 comes before 1.
        assertEquals(listOf(DetectedActivity.STILL to 0, DetectedActivity.STILL to 1, DetectedActivity.WALKING to 1),
            transitions.sortedWith(KeyComparator(8)).map { it.activityType to it.transitionType })
    }
}
