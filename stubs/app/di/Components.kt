/*
 * Stand-ins for the push SDK's component registry types (renamed internals, not served) that
 * app.components.ComponentFactory implements and resolves through: a container, a factory, and a
 * key of qualifier and type.
 */
package app.di

interface ComponentContainer

interface ComponentFactoryContract {
    fun create(container: ComponentContainer): Any?
}

data class ComponentKey(val qualifier: Class<*>, val type: Class<*>)
