/*
 * Gathers diagnostics about how video frames reach the renderer and stores them as a JSON evidence
 * file. writeEvidence reads this process's recent logcat on a helper thread and keeps the lines
 * that match the video-related tag pattern, with URL queries stripped. It combines them with the
 * caller's entry, collectDeviceInfo and the AVC and HEVC decoders. The JSON is written under a
 * lock and a folder size cap through a synced temporary file, then renamed, and a summary map with
 * the key error lines is returned.
 */
package app.audio

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

object VideoSurfaceEvidence {
  /**
   * Marked volatile so that a value written on one thread is seen by the next collectDeviceInfo
   * call on another.
   */
  @Volatile var forcedReason: String? = null
  private const val prefName = "aldavio_video_surface"
  private const val modeKey = "learned_mode"
  private const val buildKey = "learned_build"

  @Throws(PackageManager.NameNotFoundException::class)
  fun getLearnedMode(context: Context): String? {
    val preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    val mode = preferences.getString(modeKey, null) ?: return null
    val version = context.packageManager.getPackageInfo(context.packageName, 0)
      .longVersionCode
    // A stored mode counts only for the build that wrote it: a missing build entry reads as -1,
    // and any version change returns null.
    return if (preferences.getLong(buildKey, -1L) == version) mode else null
  }

  @Throws(PackageManager.NameNotFoundException::class)
  fun collectDeviceInfo(context: Context): Map<String, Any?> {
    val mode = if (FlutterRenderer.debugForceSurfaceProducerGlTextures) "surface_texture" else "image_reader"
    var osBrand: String? = null
    try {
      // Reflection on a vendor class; where that class is absent, or on any other failure, osBrand
      // stays null.
      val method = Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand")
      val value = method.invoke(null)
      if (value is String) osBrand = value
    } catch (_: Throwable) {
    }
    return mapOf(
      "texture_mode" to mode,
      "forced_reason" to forcedReason,
      "learned_mode" to getLearnedMode(context),
      "device" to mapOf(
        "manufacturer" to Build.MANUFACTURER,
        "brand" to Build.BRAND,
        "model" to Build.MODEL,
        "device" to Build.DEVICE,
        "hardware" to Build.HARDWARE,
        "board" to Build.BOARD,
        "soc_manufacturer" to Build.SOC_MANUFACTURER,
        "soc_model" to Build.SOC_MODEL,
        "sdk_int" to Build.VERSION.SDK_INT,
        "release" to Build.VERSION.RELEASE,
        "display" to Build.DISPLAY,
        "harmony_os_version" to readSystemProperty("hw_sc.build.platform.version"),
        "harmony_os_api" to readSystemProperty("hw_sc.build.os.apiversion"),
        "emui_version" to readSystemProperty("ro.build.version.emui"),
        "os_brand" to osBrand,
        "google_client_id_base" to readSystemProperty("ro.com.google.clientidbase"),
        "egl" to readSystemProperty("ro.hardware.egl"),
      ),
    )
  }

  // The main-thread handler that video evidence replies are posted to.
  val modeProvider: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

  fun readSystemProperty(name: String): String? =
    runCatching {
      val systemProperties = Class.forName("android.os.SystemProperties")
      val value = systemProperties.getMethod("get", String::class.java).invoke(null, name)
      (value as? String)?.takeIf(String::isNotBlank)
    }.getOrNull()

  fun writeEvidence(context: Context, entry: Map<String, Any?>): Map<String, Any?> {
    val timestamp = System.currentTimeMillis()
    val lines = ArrayDeque<String>()
    var scanned = 0
    val logcat = run {
      val process = try {
        // -d dumps the log and exits. threadtime puts the priority letter where LogcatLinePattern
        // looks for it. -t keeps only the last 6000 lines of this process.
        ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid=${android.os.Process.myPid()}", "-t", "6000")
          .redirectErrorStream(true)
          .start()
      } catch (throwable: Throwable) {
        return@run Triple("start_failed:${throwable.javaClass.simpleName}", emptyList<String>(), 0)
      }
      // Counts every line read and keeps the video-related ones without URL queries.
      val reader = Thread({
        try {
          process.inputStream.bufferedReader().useLines { output ->
            for (line in output) {
              // The lock is needed because after a timeout the reader may still be appending while
              // the caller copies the list.
              synchronized(lines) {
                scanned++
                if (NativeTagPattern.containsMatchIn(line)) {
                  // The replacement keeps the scheme, host and path, and drops everything from the
                  // first ? or # up to the next whitespace.
                  lines.addLast(UrlQueryPattern.replace(line, "$1"))
                }
              }
            }
          }
        } catch (_: Throwable) {
        }
      }, "aldavio-video-logcat")
      reader.start()
      reader.join(4_000)
      // After 4 s the process is destroyed to end the stream, and the reader gets another 0.5 s
      // before the status is set to timeout.
      val status = if (reader.isAlive) {
        process.destroy()
        reader.join(500)
        "timeout"
      } else {
        "ok"
      }
      synchronized(lines) { Triple(status, lines.toList(), scanned) }
    }
    val logcatStatus = logcat.first as String
    @Suppress("UNCHECKED_CAST")
    val logcatLines = logcat.second as List<String>

    // Takes the priority letter from each threadtime line. Errors and fatals are always kept,
    // warnings only when they contain a failure word, and at most 12 lines are kept.
    val keyLines = logcatLines.filter { line ->
      when (LogcatLinePattern.find(line)?.groupValues?.get(1)) {
        "E", "F" -> true
        "W" -> FailPattern.containsMatchIn(line)
        else -> false
      }
    }.take(12)
    // Example: a player value of "video player" becomes "video_player", and a missing one becomes
    // "unknown".
    val safePlayer = (entry["player"] as? String ?: "unknown")
      .replace(Regex("[^A-Za-z0-9_]"), "_")
    val evidence = JSONObject()
      .put("schema", "aldavio.video_surface_evidence.v1")
      .put("timestamp_ms", timestamp)
      .put("player", entry["player"])
      .put("mode", entry["mode"])
      .put("next_mode", entry["next_mode"])
      .put("error", entry["error"])
      .put("state", JSONObject(collectDeviceInfo(context)))
    val decoders = JSONArray()
    try {
      for (codec in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
        if (codec.isEncoder) continue
        // Only AVC and HEVC decoders are listed. max_instances is read for the first matching type
        // and left out if that query throws.
        val types = codec.supportedTypes.filter { type ->
          type == MediaFormat.MIMETYPE_VIDEO_AVC ||
            type == MediaFormat.MIMETYPE_VIDEO_HEVC
        }
        if (types.isEmpty()) continue
        val decoder = JSONObject()
          .put("name", codec.name)
          .put("types", JSONArray(types))
          .put("hardware", codec.isHardwareAccelerated)
          .put("vendor", codec.isVendor)
          .put("alias", codec.isAlias)
        runCatching {
          decoder.put(
            "max_instances",
            codec.getCapabilitiesForType(types.first()).maxSupportedInstances,
          )
        }
        decoders.put(decoder)
      }
    } catch (throwable: Throwable) {
      // A failure while listing codecs is recorded as a single error object, and the rest of the
      // evidence is still written.
      decoders.put(JSONObject().put("error", throwable.javaClass.simpleName))
    }
    evidence.put("decoders", decoders)
      .put("logcat_status", logcatStatus)
      .put("logcat_scanned", logcat.third)
      .put("logcat_lines", JSONArray(logcatLines))
    val fileName = "video-$timestamp-$safePlayer.json"
    val encoded = evidence.toString().toByteArray()
    // Locking on this object keeps two concurrent writers from both passing the size check.
    val persisted = synchronized(this) {
      val directory = File(context.getDir("flutter", Context.MODE_PRIVATE), "app-debug-status/native-evidence")
      directory.mkdirs()
      // The evidence folder is kept below 20 MiB.
      val currentBytes = directory.listFiles()?.sumOf { it.length() } ?: 0L
      // Example: 19.9 MiB already stored plus a 200 KiB file exceeds 20 MiB, so nothing is
      // written.
      if (currentBytes + encoded.size > 20 * 1024 * 1024) {
        Log.w("AldaVioVideoSurface", "native evidence capacity reached")
        return@synchronized false
      }
      // Writing to a .tmp file, syncing it and then renaming it means a finished name never refers
      // to a partial file.
      val temporary = File(directory, "$fileName.tmp")
      FileOutputStream(temporary).use { output ->
        output.write(encoded)
        output.fd.sync()
      }
      temporary.renameTo(File(directory, fileName))
    }
    if (!persisted) {
      return mapOf(
        "evidence_file" to null,
        "evidence_status" to "capacity_reached",
        "logcat_status" to logcatStatus,
        "logcat_matched" to logcatLines.size,
        "key_lines" to keyLines,
      )
    }
    return mapOf(
      "evidence_file" to fileName,
      "evidence_status" to "persisted",
      "logcat_status" to logcatStatus,
      "logcat_matched" to logcatLines.size,
      "key_lines" to keyLines,
    )
  }

  /**
   * Surface\b matches Surface only where a word boundary follows it.
   */
  val NativeTagPattern = Regex(
    "ACodec|MediaCodec|CCodec|Codec2|OMX|hisi|BufferQueue|GraphicBuffer|Gralloc|HardwareBuffer|ImageReader|SurfaceTexture|SurfaceProducer|SurfaceUtils|Surface\\b|ExoPlayer|MediaCodecRenderer|PlaybackException|DecoderInit|FlutterRenderer|Impeller|EGL|VideoPlayer|video_player|AldaVioVideoSurface",
    RegexOption.IGNORE_CASE,
  )
  /**
   * Skips the date, time, pid and tid columns and captures the priority letter.
   */
  val LogcatLinePattern =
    Regex("""^\S+\s+\S+\s+\d+\s+\d+\s+([VDIWEF])\s""")
  val FailPattern = Regex("fail|error|invalid|unable|reject", RegexOption.IGNORE_CASE)
  val UrlQueryPattern = Regex("""(https?://[^\s?#]+)[?#]\S*""")
}
