/*
 * Stand-in for ML Kit's module version lookup (a renamed internal, not served): it hands on to
 * the served play-services-basement, which reads the version a module descriptor in the app
 * declares (0 when there is none).
 */
package module

import android.content.Context
import com.google.android.gms.dynamite.DynamiteModule

object ModuleVersions {
    @JvmStatic
    fun getVersion(context: Context, moduleId: String, remote: Boolean): Int =
        if (remote) DynamiteModule.getRemoteVersion(context, moduleId) else DynamiteModule.getLocalVersion(context, moduleId)
}
