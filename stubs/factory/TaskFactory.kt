/*
 * Stand-in for an SDK's task factory (renamed, not served) that MultiTaskHolder kind 14 hands to
 * the worker it builds.
 */
package factory

class TaskFactory(kind: Int)
