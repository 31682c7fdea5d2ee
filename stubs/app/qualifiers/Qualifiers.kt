/*
 * Stand-ins for the push SDK's executor qualifiers (renamed internals, not served)
 * that app.components.ComponentFactory keys its executors with.
 */
package app.qualifiers

annotation class BlockingExecutorService
annotation class LiteExecutorService
annotation class BackgroundExecutorService
annotation class NonBlockingExecutorService
