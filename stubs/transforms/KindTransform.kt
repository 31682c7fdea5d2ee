/*
 * Stand-in for the crash-reporting SDK's settings parser for settings version 3 (renamed, not
 * served) that MultiTaskHolder.parseSettings uses; no job of this build runs it.
 */
package transforms

import helpers.KindHelper
import org.json.JSONObject
import settings.Settings
import settings.SettingsTransform

class KindTransform(kind: Int) : SettingsTransform {
    override fun transform(helper: KindHelper, json: JSONObject): Settings =
        throw UnsupportedOperationException("no crash-reporting SDK in this build")
}
