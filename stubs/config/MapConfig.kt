/*
 * The analytics SDK's configuration under a renamed name (QueueFactory binds its batch parts to
 * it): the served core's PostHogConfig.
 */
package config

typealias MapConfig = com.posthog.PostHogConfig
