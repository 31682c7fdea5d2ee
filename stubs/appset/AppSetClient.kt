/*
 * Stand-ins for the app set ID client's internals (renamed; the served play-services-appset names
 * them otherwise) that IdentifierProvider's app set request uses: the client and its connected
 * service, the options and the parcel marker. No Google services connect in
 * this build.
 */
package appset

import android.os.IBinder

interface AppSetClient {
    fun i(): Any?
}

interface AppSetService {
    val remote: IBinder
}

class AppSetOptions

object AppSetParcels {
    const val FLAG = 1
}
