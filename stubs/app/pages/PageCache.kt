/*
 * Stand-in for the firmware transfer library's windowed page loader (renamed, not served) that
 * PageWarmer drives: its pages, how many may load at once, the pause lock, the request of a page
 * and its load, run in the warm-up's scope, which hands the page's reader (null when it could not
 * be read) to the callback and returns the request of the page after the furthest one handed out. What a page holds and how it
 * is read is the subclass's.
 */
package app.pages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class PageRequest(val index: Int)

interface PageReader

abstract class PageCache(val pages: List<*>, val concurrency: Int) {
    val pauseLock = Semaphore(1)
    private var handedOut = 0

    fun request(index: Int) = PageRequest(index)

    protected abstract suspend fun read(request: PageRequest): PageReader?

    fun load(request: PageRequest, retrying: Boolean, scope: CoroutineScope, loaded: suspend (PageReader?) -> Unit): PageRequest {
        scope.launch { loaded(read(request)) }
        handedOut = maxOf(handedOut, request.index) + 1
        return request(handedOut)
    }
}
