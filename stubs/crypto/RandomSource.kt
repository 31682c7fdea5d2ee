/*
 * Stand-in for a sign-in SDK's random source (a renamed internal, not served) that
 * MultiTaskHolder.buildPayload draws from.
 */
package crypto

import java.security.SecureRandom
import java.util.Random

object RandomSource {
    private val random = SecureRandom()

    @JvmStatic
    fun random(): Random = random
}
