/*
 * Stand-in for an SDK's result callback (renamed, not served) that ActionRunnable kind 8 answers
 * with null.
 */
package callback

interface ResultCallback {
    fun invoke(result: Any?)
}
