/*
 * Stand-ins for a string splitter's internals (renamed, not served) that MultiTaskHolder's split
 * strategy role uses; no job of this build runs it.
 */
package text

interface Splitter

interface SplitStrategy {
    fun iterator(splitter: Splitter, sequence: CharSequence): Iterator<*>
}

class SplitIterator(val strategy: SplitStrategy, val splitter: Splitter, val sequence: CharSequence, val start: Int) :
    Iterator<Any?> {
    override fun hasNext(): Boolean = throw UnsupportedOperationException("no splitter in this build")

    override fun next(): Any? = throw UnsupportedOperationException("no splitter in this build")
}
