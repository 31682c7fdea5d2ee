/*
 * Stand-in for the Google API client's result converter (renamed, not served) that
 * IdentifierProvider implements.
 */
package results

import com.google.android.gms.common.api.q_2

interface ResultResolver {
    fun resolve(value: q_2?): Any?
}
