/*
 * Stand-ins for the crash-reporting SDK's settings and their parser (renamed, not served) that
 * IdentifierProvider implements and answers with.
 */
package settings

import app.identity.IdentifierProvider
import flags.FeatureFlags
import org.json.JSONObject
import sessions.SessionSettings

class SettingsData(
    val expiresAtMillis: Long,
    val sessionSettings: SessionSettings,
    val featureFlags: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)

interface SettingsParser {
    fun parseSettings(provider: IdentifierProvider?, json: JSONObject?): SettingsData
}
