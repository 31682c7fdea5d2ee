/*
 * Holds the views that are laid over the map (MapOptionsHandler type 0 appends to them).
 */
package app.view

import android.view.View

class ViewHost {
    val views = ArrayList<View>()
}
