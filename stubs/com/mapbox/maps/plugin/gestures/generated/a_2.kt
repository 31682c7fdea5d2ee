/*
 * Stand-in for the map SDK's gesture settings (a renamed internal, not served) that
 * MapOptionsHandler fills from a view's styled attributes.
 */
package com.mapbox.maps.plugin.gestures.generated

import app.maps.GesturesAnimation
import com.mapbox.maps.ScreenCoordinate

class a_2 {
    var a = true
    var b = true
    var c = true
    var d = true
    var e = true
    var f = GesturesAnimation.HORIZONTAL_AND_VERTICAL
    var g = true
    var h = true
    var i = true
    var j: ScreenCoordinate? = null
    var k = true
    var l = true
    var m = true
    var n = true
    var o = true
    var p = 1f
    var q = true
}
