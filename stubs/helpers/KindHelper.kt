/*
 * Stand-in for the crash-reporting SDK's settings parser (renamed, not served) that
 * MultiTaskHolder.parseSettings uses for unknown settings versions; no job of this build runs it.
 */
package helpers

import org.json.JSONObject
import settings.Settings
import settings.SettingsTransform

class KindHelper(kind: Int) : SettingsTransform {
    override fun transform(helper: KindHelper, json: JSONObject): Settings =
        throw UnsupportedOperationException("no crash-reporting SDK in this build")
}
