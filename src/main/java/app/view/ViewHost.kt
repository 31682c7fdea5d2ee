/*
 * Holds the root views (MapOptionsHandler type 0 appends to them) and the listeners that
 * ObservableViewList tells of root views added and removed.
 */
package app.view

import android.view.View

class ViewHost {
    val views = ArrayList<View>()
    val listeners = ArrayList<RootViewListener>()
}
