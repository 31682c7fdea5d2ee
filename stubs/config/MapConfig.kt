/*
 * Stand-in for an SDK's upload configuration (a renamed internal, not served) that QueueFactory
 * binds its batch parts to; no member is read.
 */
package config

interface MapConfig
