/*
 * Stand-in for the map SDK's indoor floor selector controller (renamed, not served) that
 * MultiTaskHolder's indoor callback updates.
 */
package indoor

import com.mapbox.maps.IndoorFloor

interface FloorSelectorController {
    val settings: Settings
    var floors: List<IndoorFloor>
    var selectedFloorId: String?
    val indoorSelectorView: Any?

    fun refresh()

    interface Settings {
        val enabled: Boolean
    }
}
