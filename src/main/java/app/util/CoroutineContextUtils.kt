/*
 * Implements fold, get, minus and plus for a single coroutine context element, treating the
 * element as a context that holds only itself.
 */
package app.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal fun <R> CoroutineContext.Element.foldElement(
    initial: R,
    operation: (R, CoroutineContext.Element) -> R
): R =
    operation(initial, this)

/**
 * Matches by key equality only, and the cast to E is unchecked.
 */
@Suppress("UNCHECKED_CAST")
internal fun <E : CoroutineContext.Element> CoroutineContext.Element.getElementByKey(key: CoroutineContext.Key<*>): E? =
    if (this.key == key) this as E else null

internal fun CoroutineContext.Element.minusElementKey(key: CoroutineContext.Key<*>): CoroutineContext =
    if (this.key == key) EmptyCoroutineContext else this

/**
 * Adding the empty context returns this unchanged; otherwise each element of context is folded
 * onto this with the combining function.
 */
internal fun CoroutineContext.Element.plusContext(context: CoroutineContext): CoroutineContext =
    if (context === EmptyCoroutineContext) {
        this
    } else {
        context.fold<CoroutineContext>(this) { acc, element -> acc + element }
    }
