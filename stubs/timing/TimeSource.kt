/*
 * Stand-in for an SDK's clock (renamed, not served) that MultiTaskHolder kind 22 hands on.
 */
package timing

interface TimeSource
