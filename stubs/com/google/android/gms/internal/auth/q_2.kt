/*
 * Stand-in for the builder of the analytics SDK's queue file (an internal under a renamed name;
 * the served SDK keeps its queue file package-private): field a asks for the legacy format, b()
 * opens the file. No queue file format is in this build, so b() fails as an unreadable file does.
 */
package com.google.android.gms.internal.auth

import analytics.EventFile
import java.io.File
import java.io.IOException

class q_2(val file: File) {
    @JvmField
    var a = false

    fun b(): EventFile = throw IOException("no queue file reader in this build: $file")
}
