/*
 * Stand-in for a map SDK response with a length (renamed, not served): the length MultiTaskHolder's
 * result role replies with.
 */
package buffers

import responses.Response

interface SizedResponse : Response {
    val len: Int
}
