/*
 * The reason of a link status change, as BackgroundTask kind 7 receives it. Nothing in the tree
 * creates one.
 */
package app.status

interface StatusReason
