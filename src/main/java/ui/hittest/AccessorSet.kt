/*
 * The three getters that ComposeNodeReflection resolves once and then walks a modifier node chain
 * with: the node's chain, the chain's head, and a chain node's child.
 */
package ui.hittest

import java.lang.reflect.Method

class AccessorSet(val nodes: Method, val head: Method, val child: Method)
