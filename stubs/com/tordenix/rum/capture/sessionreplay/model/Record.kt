/*
 * Stand-ins for the RUM SDK's session-replay records (not in the tree, not served): a record has a
 * type and its JSON form. A pointer interaction (a touch going down, moving or up at a point in dp)
 * is an incremental snapshot; a view end closes the records of a view.
 */
package com.tordenix.rum.capture.sessionreplay.model

import org.json.JSONObject

abstract class Record(@JvmField val timestamp: Long) {
    enum class RecordType { FULL_SNAPSHOT, INCREMENTAL_SNAPSHOT, VIEW_END }

    abstract fun getType(): RecordType

    open fun toJson(): JSONObject = JSONObject().put("type", getType().name.lowercase()).put("timestamp", timestamp)
}

class PointerInteractionRecord(
    timestamp: Long,
    private val eventType: PointerEventType,
    private val pointerId: Int,
    private val pointerType: PointerType,
    private val x: Long,
    private val y: Long,
) : Record(timestamp) {
    enum class PointerEventType { DOWN, UP, MOVE }

    enum class PointerType { TOUCH }

    override fun getType() = RecordType.INCREMENTAL_SNAPSHOT

    override fun toJson(): JSONObject = super.toJson().put(
        "data",
        JSONObject().put("source", "pointer_interaction").put("pointerEventType", eventType.name.lowercase())
            .put("pointerType", pointerType.name.lowercase()).put("pointerId", pointerId).put("x", x).put("y", y),
    )
}

class ViewEndRecord(timestamp: Long) : Record(timestamp) {
    override fun getType() = RecordType.VIEW_END
}
