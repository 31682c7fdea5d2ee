/*
 * Stand-in for an SDK's file channel source (renamed, not served) that MultiTaskHolder implements.
 */
package tasks

import java.nio.channels.FileChannel

interface ChannelSource {
    fun openChannel(): FileChannel
}
