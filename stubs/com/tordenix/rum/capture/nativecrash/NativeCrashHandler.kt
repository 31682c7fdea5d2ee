/*
 * Stand-in for the RUM SDK's native crash library (rum-native-core, not in the tree, not served),
 * which the agent plugs into CaptureNativeCrashService through its callback hook. Arming it with a
 * directory stands for installing the native crash handler there; a crash that the run provokes
 * (crash) writes the dump that the handler writes as the process dies: a .dmp file of JSON with
 * the time, the reason, the crashing thread and its frames. A JVM goes on after this stand-in's
 * crash, so the dump is turned into an event by the next start of the capture, which reads the
 * dumps (listCrashInfos) and deletes them with their symbol files (BreakpadInit).
 */
package com.tordenix.rum.capture.nativecrash

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

object NativeCrashHandler : CaptureNativeCrashService.NativeCrashCallback {
    @Volatile
    private var dumpDir: String? = null

    override fun initBreakpadDir(crashReportDir: String) {
        dumpDir = crashReportDir
    }

    override fun listCrashInfos(crashReportDir: String): List<NativeCrashInfo>? =
        File(crashReportDir).listFiles { _, name -> name.endsWith(".dmp") }?.sortedBy { it.name }?.mapNotNull { dump ->
            runCatching {
                val json = JSONObject(dump.readText())
                val frames = json.getJSONArray("frames")
                NativeCrashInfo(json.getLong("time"), json.getString("reason"), json.getString("thread"),
                    List(frames.length()) { frames.getString(it) }, json.optJSONArray("images")?.toString())
            }.getOrNull()
        }

    override fun deleteCrashDir(crashReportDir: String) = BreakpadInit.deleteCrashFiles(crashReportDir)

    /** A native crash of the calling thread with this reason (a signal name): its dump's path. */
    @JvmStatic
    fun crash(reason: String): String {
        val dir = dumpDir ?: throw IllegalStateException("native crash capture is not armed")
        val thread = Thread.currentThread()
        val dump = JSONObject().put("time", System.currentTimeMillis() / 1000).put("reason", reason).put("thread", thread.name)
            .put("frames", JSONArray(thread.stackTrace.mapIndexed { i, frame -> "#%02d %s".format(i, frame) }))
        return File(dir, "${UUID.randomUUID()}.dmp").apply { writeText(dump.toString()) }.path
    }
}
