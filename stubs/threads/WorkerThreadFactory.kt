/*
 * Stand-in for the crash-reporting SDK's thread factory (renamed, not served) that MultiTaskHolder
 * kind 27 builds its pool with.
 */
package threads

import java.util.concurrent.ThreadFactory

interface WorkerThreadFactory : ThreadFactory
