/*
 * Stand-ins for the crash-reporting SDK's settings and their parser (renamed, not served), as
 * MultiTaskHolder's settings roles name them.
 */
package settings

import helpers.KindHelper
import org.json.JSONObject

interface Settings

interface SettingsTransform {
    fun transform(helper: KindHelper, json: JSONObject): Settings
}
