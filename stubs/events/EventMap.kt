/*
 * Stand-in for the RUM SDK's event map (not in the tree, not served), the one type for the names
 * its files use: an event's attributes by name, in the order they were put.
 */
package events

open class EventMap : LinkedHashMap<String, Any?>()
