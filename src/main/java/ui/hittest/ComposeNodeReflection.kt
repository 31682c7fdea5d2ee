/*
 * Gathers the window rectangles of Compose modifiers that hold a content painter, reading Compose
 * internals by reflection. collectWindowBounds walks layout nodes depth-first with an explicit
 * stack and, for each node, steps through its modifierInfo list in lockstep with the modifier node
 * chain reached through the nodes, head and child getters. Both the modifier and the chain node at
 * the same position are checked with hasPainter. Method lookups and per-class painter fields are
 * cached in the object's fields with no locking.
 */
package ui.hittest

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.boundsInWindow
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reflection over Compose `LayoutNode` internals: its children list, the modifier node chain
 * (`nodes` / `head` / `child`) and the fields of modifier nodes that may hold a painter.
 */
object ComposeNodeReflection {

    /**
     * Looked up on the first root's class and then reused for every node.
     */
    private var childrenMethod: Method? = null
    /**
     * Set only after all three lookups succeed, so a NoSuchMethodException leaves it false and the
     * next call retries.
     */
    private var accessorsResolved = false
    private var accessors: AccessorSet? = null

    /**
     * Each list is tried in order and the first public match wins.
     */
    private val childrenNames = listOf("getChildren\$ui", "getChildren\$ui_release", "getChildrenInfo")
    private val nodesNames = listOf("getNodes\$ui", "getNodes\$ui_release")
    private val headNames = listOf("getHead\$ui", "getHead\$ui_release")
    private val childNames = listOf("getChild\$ui", "getChild\$ui_release")

    /** Fields that may hold a painter, per modifier (node) class. */
    private val painterCache = HashMap<Class<*>, List<Field>>()

    /**
     * Collects the window bounds of every modifier under [root] that holds a content painter into
     * [out]. Nodes in [ignore] and unplaced nodes are skipped together with their subtrees.
     */
    fun collectWindowBounds(
        root: LayoutInfo,
        ignore: LinkedHashSet<LayoutInfo>,
        out: ArrayList<android.graphics.Rect>
    ) {
        // Throws NoSuchMethodException when the class has none of the names.
        val children = childrenMethod
            ?: findFirstMethod(root.javaClass, childrenNames).also { childrenMethod = it }
        val accessors = resolveAccessors(root)
        val nodes = ArrayDeque<LayoutInfo>()
        nodes.addLast(root)
        while (!nodes.isEmpty()) {
            // removeLast makes this a stack, so the last child pushed is visited first.
            val node = nodes.removeLast()
            // Children are only pushed inside this branch, so a skipped node also skips its whole
            // subtree.
            if (node !in ignore && node.isPlaced) {
                var modNode: Any? = accessors?.let { a ->
                    a.head.invoke(a.nodes.invoke(node))
                }
                for (modifierInfo in node.getModifierInfo()) {
                    // The chain must be at least as long as modifierInfo; otherwise error throws
                    // IllegalStateException and ends the whole collection.
                    if (accessors != null && modNode == null) {
                        error(
                            "Compose modifier node chain is shorter than its modifiers"
                        )
                    }
                    if (hasPainter(modifierInfo.modifier) || (modNode != null && hasPainter(modNode))) {
                        val coordinates = modifierInfo.coordinates
                        // Detached coordinates have no window bounds and are skipped.
                        if (coordinates.isAttached) {
                            val rect: Rect = coordinates.boundsInWindow()
                            // Empty rects are dropped; toInt truncates toward zero, so left 10.7
                            // and right 20.9 become 10 and 20.
                            if (rect.width > 0 && rect.height > 0) {
                                out.add(
                                    android.graphics.Rect(
                                        rect.left.toInt(),
                                        rect.top.toInt(),
                                        rect.right.toInt(),
                                        rect.bottom.toInt()
                                    )
                                )
                            }
                        }
                    }
                    // Advances the chain in step with the next modifierInfo entry.
                    modNode = if (modNode != null && accessors != null) accessors.child.invoke(modNode) else null
                }
                (children.invoke(node) as List<*>).forEach { (it as? LayoutInfo)?.let(nodes::addLast) }
            }
        }
    }

    /**
     * Uses getMethod, which finds only public methods, inherited ones included; the final
     * exception lists every name tried.
     */
    fun findFirstMethod(clazz: Class<*>, names: List<String>): Method {
        for (name in names) {
            try {
                return clazz.getMethod(name)
            } catch (ignored: NoSuchMethodException) {
                // try the next name
            }
        }
        throw NoSuchMethodException("${clazz.name} has none of $names")
    }

    /**
     * Fields of Painter type are gathered from the class and all its superclasses, private ones
     * included, made accessible and cached per class.
     */
    fun hasPainter(modNode: Any): Boolean {
        val clazz = modNode.javaClass
        val fields = painterCache.getOrPut(clazz) {
            generateSequence<Class<*>>(clazz) { it.superclass }
                .flatMap { it.declaredFields.asSequence() }
                .filter { Painter::class.java.isAssignableFrom(it.type) }
                .map { field -> field.also { it.isAccessible = true } }
                .toList()
        }
        for (field in fields) {
            // Null fields, and values that aren't a Painter, are skipped.
            val painter = field.get(modNode) as? Painter ?: continue
            // Vector, color and brush painters are not treated as content.
            if (painter !is VectorPainter && painter !is ColorPainter &&
                painter.javaClass.name != "androidx.compose.ui.graphics.painter.BrushPainter"
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Each getter is found on the return type of the previous one: nodes on the layout node class,
     * head on the nodes type and child on the head type.
     */
    fun resolveAccessors(root: LayoutInfo): AccessorSet? {
        if (!accessorsResolved) {
            val nodesMethod = findFirstMethod(root.javaClass, nodesNames)
            val headMethod = findFirstMethod(nodesMethod.returnType, headNames)
            val childMethod = findFirstMethod(headMethod.returnType, childNames)
            accessors = AccessorSet(nodesMethod, headMethod, childMethod)
            accessorsResolved = true
        }
        return accessors
    }
}
