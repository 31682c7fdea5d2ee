/*
 * Static helpers that build strings by concatenation or StringBuilder appends, fold values into
 * running hash codes, convert between pixel units, check camera capabilities and type tokens, and
 * lowercase text. Each method stands alone and keeps no state. The StringBuilder variants write
 * into the builder passed in and return its whole contents, so any earlier text in it is kept.
 * Several methods take a value and a name only to run a Kotlin null check, with the name labelling
 * the failure, before the real work runs.
 */
package unnamed

import android.content.Context
import androidx.camera.camera2.pipe.CameraMetadata
import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import com.mapbox.maps.mapbox_maps.toDevicePixels
import com.mapbox.maps.mapbox_maps.toLogicalPixels
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Reflection
import types.TypeToken
import util.ViewUtils

object ConcatHelpers {

    /**
     * Returns the builder rather than a String so callers can keep appending to it.
     */
    @JvmStatic
    fun concatToBuilder(s1: String, s2: String): StringBuilder = StringBuilder().append(s1).append(s2)

    @JvmStatic
    fun concatTripleToBuilder(s1: String, s2: String, s3: String): StringBuilder =
        StringBuilder(s1).append(s2).append(s3)

    /**
     * The int goes between the two strings: (5, "a", "b") gives a builder holding "a5b".
     */
    @JvmStatic
    fun concatIntToBuilder(i: Int, s1: String, s2: String): StringBuilder =
        StringBuilder(s1).append(i).append(s2)

    @JvmStatic
    fun hasCapability(
        metadata: CameraMetadata?,
        name: String,
        companion: CameraMetadata.Companion,
        target: CameraMetadata,
        capability: Int,
    ): Boolean {
        // metadata is only null-checked; the capabilities are read from target, through the
        // availableCapabilities property reached in the companion's scope.
        Intrinsics.checkNotNullParameter(metadata, name)
        return ViewUtils.contains(with(companion) { target.availableCapabilities }, capability)
    }

    @JvmStatic
    fun isKotlinClassOf(token: TypeToken?, name: String, type: Class<*>): Boolean {
        Intrinsics.checkNotNullParameter(token, name)
        // True only when the token's equals accepts the KClass made for type; token!! is reached
        // only after the null check has passed.
        return token!!.equals(Reflection.getOrCreateKotlinClass(type))
    }

    /**
     * Maps value out of a range that begins at start: value 5, start 2, scale 3 and offset 1 give
     * (5 - 2) * 3 + 1 = 10.
     */
    @JvmStatic
    fun scaleAndOffset(value: Float, start: Float, scale: Float, offset: Float): Float =
        (value - start) * scale + offset

    /**
     * A null value throws at value!! before any conversion is attempted.
     */
    @JvmStatic
    fun devicePixels(value: Double?, context: Context): Float = value!!.toDevicePixels(context)

    @JvmStatic
    fun logicalPixels(context: Context, value: Float): Double? = value.toLogicalPixels(context)

    /**
     * Folds one value into a running hash as (hashCode + hash) * multiplier; for Int 7, hash 3 and
     * multiplier 31 this gives 310, and Int overflow wraps without error.
     */
    @JvmStatic
    fun combineFloatHash(value: Float, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun combineIntHash(value: Int, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun combineListHash(list: List<*>, hash: Int, multiplier: Int): Int = (list.hashCode() + hash) * multiplier

    @JvmStatic
    fun combineBooleanHash(value: Boolean, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun toLowerCaseLocale(arg: Locale?, property: String, text: String, locale: Locale, resultName: String): String {
        // Only arg is null-checked here; the lowering itself uses locale, and resultName labels
        // the check on the lowered text.
        Intrinsics.checkNotNullExpressionValue(arg, property)
        val lowered = text.lowercase(locale)
        Intrinsics.checkNotNullExpressionValue(lowered, resultName)
        return lowered
    }

    @JvmStatic
    fun concatPair(s1: String, s2: String): String = s1 + s2
    @JvmStatic
    fun concatStringsTriple(s1: String, s2: String, s3: String): String = s1 + s2 + s3
    @JvmStatic
    fun concatStringLongChar(s: String, l: Long, c: Char): String = s + l + c
    @JvmStatic
    fun concatStringIntChar(s: String, i: Int, c: Char): String = s + i + c

    /**
     * Despite the parameter order, i is placed after s: (5, "x") gives "x5".
     */
    @JvmStatic
    fun concatIntPrefix(i: Int, s: String): String = s + i

    @JvmStatic
    fun concatIntStrings(i: Int, s1: String, s2: String): String = s1 + i + s2

    /**
     * The result order is i, then s, then c.
     */
    @JvmStatic
    fun concatCharSuffix(c: Char, i: String, s: String): String = i + s + c

    /**
     * Appends to the given builder, changing it, and returns everything it holds: a builder
     * holding "ab" with i "c" and c '!' returns "abc!".
     */
    @JvmStatic
    fun appendChar(c: Char, i: String, s: StringBuilder): String =
        s.append(i).append(c).toString()

    @JvmStatic
    fun appendFloat(i: StringBuilder, s: Float, c: Char): String =
        i.append(s).append(c).toString()

    @JvmStatic
    fun appendInt(i: StringBuilder, s: Int, c: Char): String =
        i.append(s).append(c).toString()

    @JvmStatic
    fun appendIntString(i: Int, s: String, stringBuilder: StringBuilder): String =
        stringBuilder.append(i).append(s).toString()

    @JvmStatic
    fun appendLongString(i: Long, s: String, stringBuilder: StringBuilder): String = stringBuilder.append(i).append(s).toString()

    @JvmStatic
    fun appendMap(i: StringBuilder, s: Map<*, *>, c: Char): String =
        i.append(s).append(c).toString()

    @JvmStatic
    fun appendBoolean(i: StringBuilder, s: Boolean, c: Char): String =
        i.append(s).append(c).toString()
    @JvmStatic
    fun appendBooleanString(i: StringBuilder, s: Boolean, c: String): String =
        i.append(s).append(c).toString()

    @JvmStatic
    fun appendIntText(i: Int, stringBuilder1: StringBuilder): String = stringBuilder1.append(i.toString()).toString()

    /**
     * Adds currentConfig to surfaceCombination but stores transformedCombination in the list, then
     * returns a new empty SurfaceCombination for the caller to fill next.
     */
    @JvmStatic
    fun appendAndReset(
        surfaceCombination: SurfaceCombination,
        currentConfig: SurfaceConfig,
        surfaceCombinations: ArrayList<SurfaceCombination>,
        transformedCombination: SurfaceCombination,
    ): SurfaceCombination {
        surfaceCombination.addSurfaceConfig(currentConfig)
        surfaceCombinations.add(transformedCombination)
        return SurfaceCombination()
    }
}
