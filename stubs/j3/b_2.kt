/*
 * Stand-in for an SDK's file channel source (renamed, not served) that PushHelper implements.
 */
package j3

import java.nio.channels.FileChannel

interface b_2 {
    fun e(): FileChannel
}
