/*
 * Stand-in for a crash-reporting SDK's task queue type (a renamed internal, not served), to which
 * DispatchRunnable kind 17 casts an executor. No member of it is called.
 */
package queue

interface TaskQueue
