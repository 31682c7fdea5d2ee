/*
 * Stand-in for the map plug-in's result callback (renamed, not served) that MultiTaskHolder's reply
 * role implements.
 */
package listeners

import responses.Response

interface ResultHandler {
    fun onResult(response: Response)
}
