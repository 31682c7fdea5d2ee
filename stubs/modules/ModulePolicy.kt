/*
 * Stand-ins for the Google services module loader's version policy (renamed; the served
 * play-services-basement names it otherwise) that IdentifierProvider implements: the versions it
 * asks and the selection it answers.
 */
package modules

import android.content.Context

interface ModuleVersions {
    fun getLocalVersion(context: Context?, moduleName: String?): Int

    fun getRemoteVersion(context: Context?, moduleName: String?, forceStaging: Boolean): Int
}

class ModuleSelection {
    var localVersion = 0
    var remoteVersion = 0
    var selection = 0
}

interface ModulePolicy {
    fun select(context: Context?, moduleName: String?, versions: ModuleVersions): ModuleSelection
}
