/*
 * Runs PageWarmer over a PageCache whose read fails on purpose for page 1, and logs every page
 * index read. A failed read answers null, and the warmer retries it once. The warm-up finishes
 * whether or not the retry succeeds, as the sorted read log shows.
 */
package app.pages

import java.util.Collections
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class PageWarmerTest {
    class Reader(val page: Any?) : PageReader

    @Test
    fun everyPageLoadsOnceAndAFailedOneIsRetried() {
        // The list is synchronized so reads from several coroutines can append without losing
        // entries. It is sorted before the comparison, so read order does not matter.
        val reads = Collections.synchronizedList(mutableListOf<Int>())
        val cache = object : PageCache(listOf("a", "b", "c"), 2) {
            override suspend fun read(request: PageRequest): PageReader? {
                reads += request.index
                // Page 1 can't be read the first time.
                return if (request.index == 1 && reads.count { it == 1 } == 1) null else Reader(pages[request.index])
            }
        }
        // The 5 s timeout turns a warm-up that never finishes into a failure instead of a hung
        // test.
        runBlocking { withTimeout(5_000) { PageWarmer(cache).invoke(this) } }
        // Pages 0 and 2 are each read once, and page 1 twice: its failed read and one retry.
        assertEquals(listOf(0, 1, 1, 2), reads.sorted())
    }

    @Test
    fun aPageThatFailsItsRetryTooDoesNotHoldTheWarmUp() {
        val reads = Collections.synchronizedList(mutableListOf<Int>())
        val cache = object : PageCache(listOf("a", "b"), 2) {
            override suspend fun read(request: PageRequest): PageReader? {
                reads += request.index
                // Page 1 fails every time: after one retry it is left alone, and the warm-up still
                // returns.
                return if (request.index == 1) null else Reader(pages[request.index])
            }
        }
        runBlocking { withTimeout(5_000) { PageWarmer(cache).invoke(this) } }
        assertEquals(listOf(0, 1, 1), reads.sorted())
    }
}
