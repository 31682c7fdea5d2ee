/*
 * Keeps the host's view list in an ArrayList and reports changes to host.listeners.
 */
package app.view

import android.view.View

// Notifies the host's listeners when views are added or removed
class ObservableViewList(val host: ViewHost) : ArrayList<View>() {
    override fun add(element: View): Boolean {
        // Listeners run before super.add, so the list does not yet hold the view when they see it.
        host.listeners.forEach { it.onChanged(element, true) }
        return super.add(element)
    }
    override fun remove(view: View): Boolean {
        val index = super.indexOf(view)
        if (index < 0) return false
        removeAt(index)
        return true
    }
    override fun removeAt(index: Int): View {
        // The view is removed first, so listeners get the removed view with false.
        val removedView = super.removeAt(index)
        for (listener in host.listeners) {
            listener.onChanged(removedView, false)
        }
        return removedView
    }
    override fun contains(view: View): Boolean {
        return super.contains(view)
    }
    override fun indexOf(view: View): Int {
        return super.indexOf(view)
    }
    override fun lastIndexOf(view: View): Int {
        return super.lastIndexOf(view)
    }
}
