/*
 * A link status, as BackgroundTask kind 7 receives the previous and the current one. Nothing in the
 * tree creates one.
 */
package app.util

interface LinkStatus
