/*
 * Stand-in for a camera plug-in's holder under a renamed name (not served): the context whose
 * camera service app.pipeline.DelegatingInvoker kind 20 gets. Nothing in this build creates one.
 */
package fb

import android.content.Context

interface z {
    val a: Context
}
