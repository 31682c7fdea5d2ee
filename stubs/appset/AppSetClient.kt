/*
 * Stand-ins for the app set ID client's internals (renamed; the served play-services-appset names
 * them otherwise) that IdentifierProvider's app set request uses: the client and its connected
 * service, the options and the parcel marker; and the client's executor and the holder of a
 * request's client that codec.WrappedSink retries on. No Google services connect in
 * this build.
 */
package appset

import android.os.IBinder
import java.util.concurrent.Executor

interface AppSetClient {
    val executor: Executor

    fun i(): Any?
}

interface TaskHolder {
    val client: Any?
}

interface AppSetService {
    val remote: IBinder
}

class AppSetOptions

object AppSetParcels {
    const val FLAG = 1
}
