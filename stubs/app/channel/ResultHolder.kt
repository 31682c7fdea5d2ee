/*
 * Stand-in for a renamed holder (not in the tree) of the channel result that PushHelper's
 * notifySuccess answers.
 */
package app.channel

import io.flutter.plugin.common.MethodChannel

interface ResultHolder {
    val result: MethodChannel.Result
}
