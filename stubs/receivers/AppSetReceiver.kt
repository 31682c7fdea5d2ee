/*
 * Stand-in for the app set ID client's result receiver (renamed, not served) that
 * IdentifierProvider's app set request sends with; no Google services connect in this build.
 */
package receivers

import android.os.Binder
import com.google.android.gms.tasks.TaskCompletionSource

class AppSetReceiver(val source: TaskCompletionSource<Any?>) : Binder()
