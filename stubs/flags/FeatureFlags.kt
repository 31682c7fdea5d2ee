/*
 * Stand-in for the crash-reporting SDK's feature flags (renamed, not served) that
 * IdentifierProvider's fixed settings carry.
 */
package flags

class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
