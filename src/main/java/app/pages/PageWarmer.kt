package app.pages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock

/**
 * Loads the cache's pages as a suspend function over a CoroutineScope, keeping a bounded number of
 * loads running and storing each page's reader by index.
 */
class PageWarmer(private val cache: PageCache) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(warmupScope: CoroutineScope) {
        // Keyed by page index and guarded by buffer, because load callbacks may run concurrently.
        val results = mutableMapOf<Int, PageReader>()
        // Counts pages that got a reader or failed their retry; guarded by buffer.
        var settled = 0
        val buffer = Mutex()
        // limits how many pages are loading at the same time
        val gate = Semaphore(cache.concurrency)

        // new pages come in via pages, retries via retries, the finish signal via done
        val pages = Channel<PageRequest>(Channel.UNLIMITED)
        val retries = Channel<PageRequest>(Channel.UNLIMITED)
        val done = Channel<Long>(Channel.UNLIMITED)

        val startTime = System.currentTimeMillis()

        // Seeds the chain with page 0; each load returns the request that follows it.
        pages.send(cache.request(0))
        while (true) {
            // Each in-flight load holds one permit; it is released in the load callback, or before
            // returning.
            gate.acquire()
            // waits here while the cache holds its pause lock
            cache.pauseLock.acquire()
            cache.pauseLock.release()

            // retries are taken before new pages; a finish signal ends the loop
            val selected = select<Pair<PageRequest, Boolean>?> {
                retries.onReceive { it to true }
                pages.onReceive { it to false }
                done.onReceive { null }
            }
            if (selected == null) {
                gate.release()
                return
            }
            val (request, retrying) = selected
            val next = cache.load(request, retrying, warmupScope) { page: PageReader? ->
                gate.release()
                // Inside the lock, a failed first attempt is queued on retries; a failed retry is
                // not queued again.
                buffer.withLock {
                    if (page != null) {
                        results[request.index] = page
                    } else if (!retrying) {
                        retries.send(request)
                    }
                    if (page != null || retrying) settled++
                    // With 3 pages, done fires once indexes 0, 1 and 2 each have a reader or a failed retry.
                    if (settled == cache.pages.size) {
                        done.send(System.currentTimeMillis() - startTime)
                    }
                }
            }
            // Once next.index reaches the page count, no new requests are sent, and the loop then
            // waits only on retries or done.
            if (next.index < cache.pages.size) {
                pages.send(next)
            }
        }
    }
}
