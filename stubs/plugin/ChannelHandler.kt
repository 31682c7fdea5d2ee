/*
 * Stand-in for a plug-in's channel handler (a renamed internal, not served) whose delegate
 * ActionDispatcher's last case hands a channel request to before answering the channel. Nothing in
 * this build creates one.
 */
package plugin

import model.ChannelRequest

interface ChannelHandler {
    val delegate: Delegate?

    fun interface Delegate {
        fun handle(request: ChannelRequest)
    }
}
