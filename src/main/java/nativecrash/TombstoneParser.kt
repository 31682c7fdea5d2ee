/*
 * Reads the text tombstone that the platform keeps for a native crash (debuggerd's format) into a
 * NativeCrashTombstone, and that into the properties of an exception event. From the text it takes
 * the ABI, the signal line (signal and code names, fault address), the abort message and the
 * frames of the first backtrace, the crashing thread's. A frame is the app's own when its file
 * lies under one of the app's roots (native library, APK and data directories). Text without a
 * signal line is not a tombstone and throws IllegalArgumentException.
 */
package nativecrash

internal class TombstoneParser(roots: List<String?>) {
    private val appRoots: List<String> = roots.filterNotNull().filter { it.isNotEmpty() }

    fun parse(text: String): Map<String, Any> = properties(parseTombstone(text))

    fun parseTombstone(text: String): NativeCrashTombstone {
        val lines = text.lines()
        val signal = lines.firstNotNullOfOrNull { SIGNAL.find(it) }
            ?: throw IllegalArgumentException("no signal line in the tombstone")
        val backtrace = lines.indexOfFirst { it.trim() == "backtrace:" }
        val frames = if (backtrace < 0) emptyList() else lines.drop(backtrace + 1)
            .takeWhile { it.isNotBlank() }
            .mapNotNull { frame(it) }
        return NativeCrashTombstone(
            arch = lines.firstNotNullOfOrNull { ABI.find(it)?.groupValues?.get(1) },
            archVariant = null,
            signalName = signal.groupValues[1],
            signalCodeName = signal.groupValues[2],
            faultAddress = signal.groupValues[3].removePrefix("0x").toLongOrNull(16),
            abortMessage = lines.firstNotNullOfOrNull { ABORT.find(it)?.groupValues?.get(1) },
            frames = frames,
        )
    }

    private fun frame(line: String): NativeCrashFrame? {
        val match = FRAME.find(line) ?: return null
        val pc = match.groupValues[1].toLong(16)
        var rest = match.groupValues[3]
        val buildId = BUILD_ID.find(rest)?.also { rest = rest.substring(0, it.range.first) }?.groupValues?.get(1)
        val function = FUNCTION.find(rest)
        return NativeCrashFrame(
            relPc = pc,
            relPcEnd = pc,
            functionName = function?.groupValues?.get(1),
            functionOffset = function?.groupValues?.get(2)?.toLong() ?: 0L,
            fileName = match.groupValues[2],
            buildId = buildId,
        )
    }

    private fun properties(tombstone: NativeCrashTombstone): Map<String, Any> {
        val frames = tombstone.frames.map { frame ->
            mapOf(
                "platform" to "native",
                "instruction_addr" to "0x%x".format(frame.relPc),
                "function" to (frame.functionName ?: "<unknown>"),
                "function_offset" to frame.functionOffset,
                "module" to (frame.fileName ?: ""),
                "build_id" to (frame.buildId ?: ""),
                "in_app" to appRoots.any { root -> frame.fileName?.startsWith(root) == true },
            )
        }
        val value = tombstone.abortMessage
            ?: "${tombstone.signalCodeName} at 0x%x".format(tombstone.faultAddress ?: 0L)
        return mapOf(
            "\$exception_level" to "fatal",
            "\$exception_list" to listOf(
                mapOf(
                    "type" to (tombstone.signalName ?: "native crash"),
                    "value" to value,
                    "mechanism" to mapOf("type" to "native_crash", "handled" to false, "synthetic" to false),
                    "stacktrace" to mapOf("type" to "raw", "frames" to frames),
                ),
            ),
            "\$native_arch" to (tombstone.arch ?: ""),
        )
    }

    private companion object {
        val SIGNAL = Regex("""^signal \d+ \(([^)]*)\), code -?\d+ \(([^)]*)\)(?:, fault addr (\S+))?""")
        val ABI = Regex("""^ABI: '([^']*)'""")
        val ABORT = Regex("""^Abort message: '(.*)'$""")
        val FRAME = Regex("""^\s*#\d+ pc ([0-9a-fA-F]+)\s+(\S+)(.*)$""")
        val BUILD_ID = Regex(""" \(BuildId: ([0-9a-fA-F]+)\)\s*$""")
        val FUNCTION = Regex(""" \((?!offset 0x)(.+)\+(\d+)\)""")
    }
}
