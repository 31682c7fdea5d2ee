/*
 * Stand-ins for the Google auth client's service callback and result reader (renamed, not served)
 * that PrefsHolder kind 15 implements and answers with. No Google account service is in this
 * build, so no result is read.
 */
package app.auth

import android.content.Context
import android.os.Bundle
import android.os.IBinder

interface ServiceCallback {
    fun execute(binder: IBinder?): Any?
}

object AuthResults {
    @JvmStatic
    fun fromBundle(context: Context?, bundle: Bundle): Any? = throw UnsupportedOperationException("no Google account service in this build")
}
