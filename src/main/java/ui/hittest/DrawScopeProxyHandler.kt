/*
 * Handles calls on a dynamic ContentDrawScope proxy: methods declared on ContentDrawScope itself
 * return null, and all others run on the backing CanvasDrawScope.
 */
package ui.hittest

import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class DrawScopeProxyHandler(
    private val scope: CanvasDrawScope
) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        if (method!!.declaringClass == ContentDrawScope::class.java) {
            // Methods declared by ContentDrawScope itself are no-ops; everything else is
            // forwarded to the backing scope.
            return null
        }
        return try {
            method.invoke(scope, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            // Rethrows the real cause instead of the reflective wrapper.
            throw e.targetException
        }
    }
}
