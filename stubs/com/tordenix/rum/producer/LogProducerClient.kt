/*
 * Stand-in for the RUM SDK's native log producer client (not in the tree, not served): the lock,
 * handle and native destroy that ActionRunnable kind 15 uses. No native producer is in this build.
 */
package com.tordenix.rum.producer

import java.util.concurrent.locks.ReentrantReadWriteLock

interface LogProducerClient {
    val lifecycleLock: ReentrantReadWriteLock
    val producer: Long

    fun nativeDestroyLogProducer(producer: Long)
}
