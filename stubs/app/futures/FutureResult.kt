/*
 * Stand-in for a renamed future type (the shrunk build's name for a pending operation's future, not
 * served under it): the type that app.codec.DispatchRunnable kind 16 casts to.
 */
package app.futures

interface FutureResult
