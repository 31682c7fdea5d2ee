/*
 * Stand-in for the RUM SDK's hang-capture service (not in the tree, not served): the member that
 * DispatchRunnable kind 8 calls.
 */
package com.tordenix.rum.capture.anr

interface CaptureANRService {
    fun a()
}
