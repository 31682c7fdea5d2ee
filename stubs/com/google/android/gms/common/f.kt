/*
 * Stand-in for an identifier SDK's store (a renamed internal, not served) that IdentifierProvider
 * keeps with the app's context.
 */
package com.google.android.gms.common

import android.content.Context

class f {
    var a: Context? = null
}
