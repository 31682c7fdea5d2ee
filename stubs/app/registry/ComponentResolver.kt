/*
 * Stand-in for the push SDK's component resolver (a renamed internal, not served) that
 * app.components.ComponentFactory casts its container to.
 */
package app.registry

import app.di.ComponentContainer
import app.di.ComponentKey

interface ComponentResolver : ComponentContainer {
    fun resolve(key: ComponentKey): Any?
}
