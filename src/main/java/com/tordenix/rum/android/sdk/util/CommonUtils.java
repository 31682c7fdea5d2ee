/*
 * Static helpers for an Android monitoring SDK. They read streams and assets into bytes or text,
 * convert between org.json trees and Java maps and lists, and read app metadata from
 * PackageManager. They also make sampling decisions and work out when the process started.
 * sanitizeMap drives the nested MapSanitizer, which walks a map recursively and uses the shared
 * SENTINEL object to tell its callers which values to drop. The sanitizer's skipped count and any
 * failure are reported through the two log helpers.
 */
package com.tordenix.rum.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tordenix.rum.android.sdk.context.AppContext;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.time.Clock;

public class CommonUtils {

    /**
     * Public and not final, so every log line below uses whatever value this holds when the log
     * call runs.
     */
    public static String TAG = "Utils";

    /**
     * Chunk size for readToBuffer; copyStream uses its own 4096-byte buffer instead.
     */
    public static final int BUFFER_SIZE = 8192;

    // Marks values that are dropped from a snapshot.
    public static final Object SENTINEL = new Object();

    /**
     * Callers test for this object with ==, never equals, so no real map or list value can ever
     * match it.
     */
    public static Object getSentinel() {
        return SENTINEL;
    }

    /**
     * Reads until read returns -1, then returns the whole content in memory. The finally block
     * closes the stream on every path, so the caller gives up ownership of it. On an IOException
     * the partial data is discarded and the method returns null.
     */
    public static ByteArrayOutputStream readToBuffer(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return byteArrayOutputStream;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String zeroUuidNoDashes() {
        return new UUID(0L, 0L).toString().replace("-", "");
    }

    @Deprecated
    public static boolean isEnabled() {
        return ForegroundUtil.isForeground();
    }

    public static boolean isDebuggable() {
        return AppInfoUtils.isDebuggable(AppContext.get());
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Builds a request key from the connection's method and URL. Only when the content type is
     * non-empty are the content type and content length also passed to the helper.
     */
    public static String buildRequestKey(HttpURLConnection connection) {
        String method = connection.getRequestMethod();
        String url = connection.getURL().toString();
        String contentType = connection.getContentType();
        if (TextUtils.isEmpty(contentType)) {
            return method + "_" + url;
        }
        return connection.getContentLength() + "_" + method + "_" + url + "_" + contentType;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect on its data, so toByteArray still returns
     * everything copied. The input stream is left open for the caller.
     */
    public static byte[] copyToByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(input, out);
        out.close();
        return out.toByteArray();
    }

    /**
     * Copies until end of stream and closes neither stream, so both stay owned by the caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];

        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    public static Uri parseUri(String url)
            throws URISyntaxException, MalformedURLException {
        return Uri.parse(url);
    }

    /**
     * Goes through the application context, so any Context works. The asset is decoded as UTF-8.
     */
    public static String readAssetText(Context context, String fileName) {

        try {
            byte[] allBytes =
                    readAllBytes(
                            context.getApplicationContext()
                                    .getAssets()
                                    .open(fileName));
            if (allBytes == null) {
                return null;
            } else {
                return new String(allBytes, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static byte[] readAllBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // readToBuffer closes the stream even when it returns null.
        ByteArrayOutputStream buffer = readToBuffer(inputStream);
        return buffer == null ? null : buffer.toByteArray();
    }

    /**
     * Always encodes as UTF-8, whatever the platform default charset is.
     */
    public static InputStream toInputStream(String content) {
        if (content == null) {
            return null;
        }
        try {
            ByteArrayInputStream byteArrayInputStream =
                    new ByteArrayInputStream(content.getBytes("utf-8"));
            return byteArrayInputStream;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty charset falls back to UTF-8. Any Throwable, such as an unknown charset name,
     * yields null instead of an exception.
     */
    public static String readString(InputStream inputStream, String charset) {
        try {
            byte[] data = readAllBytes(inputStream);
            // data comes from readAllBytes, which has already consumed and closed the stream.
            return new String(
                    data, TextUtils.isEmpty(charset) ? "utf-8" : charset);
        } catch (Throwable ex) {
            return null;
        }
    }

    public static String getProcessName() {
        return AppInfoUtils.getProcessName(AppContext.get());
    }

    /**
     * Every key maps to an immutable list: a single-element list for a value, or an empty list for
     * a null value. A null or empty source gives an empty, mutable HashMap.
     */
    public static Map<String, List<String>> toListValuedMap(
            Map<String, String> source) {
        Map<String, List<String>> out = new HashMap();
        if (source != null && !source.isEmpty()) {
            for (Object o : source.entrySet()) {
                Map.Entry<String, String> e = (Map.Entry) o;
                String v = (String) e.getValue();
                List<String> vals;
                if (v != null) {
                    vals = Collections.singletonList(v);
                } else {
                    vals = Collections.emptyList();
                }

                out.put(e.getKey(), vals);
            }
        }

        return out;
    }

    public static String getSchemeFromUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        try {
            // java.net.URL accepts only protocols it has a handler for, so an unsupported scheme
            // ends in the catch and returns "". An https URL, for example, returns https.
            URL url = new URL(urlStr);
            return url.getProtocol();
        } catch (MalformedURLException e) {
            Logger2.e(TAG, "getSchemeFromUrl failed, err: %s", e.getMessage());
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();

        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e(TAG, "getAppVersion failed, err: %s", e.getMessage());
            return "";
        }

        // Flag 0 asks for the basic package info, which includes versionName; an empty string
        // means only that the lookup failed.
        return pi.versionName;
    }

    /**
     * Converts the process start into this SDK's clock in nanoseconds. For example, if
     * elapsedRealtime is 10,000 ms and the process started at elapsed 9,000 ms, the process has
     * run for 1,000 ms, so 1,000,000,000 ns is subtracted from Clock.nowNanos().
     */
    public static long getProcessStartNanos() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long startElapsedRealtime = android.os.Process.getStartElapsedRealtime();
        long processStartElapsedRealtime = elapsedRealtime - startElapsedRealtime;
        return Clock.nowNanos() - TimeUnit.MILLISECONDS.toNanos(processStartElapsedRealtime);
    }

    /**
     * Deep copy of a map that drops non-finite numbers and rejects cyclic
     * containers; returns null if the copy fails.
     */
    public static Map<String, Object> sanitizeMap(Map<String, Object> src) {
        if (src == null) return null;
        try {
            // A new sanitizer for each call, so its visited set and skipped count never leak
            // between calls.
            MapSanitizer _sanitizer = new MapSanitizer();
            Map<String, Object> out = _sanitizer.snapshotMap(src);
            // skippedCount counts non-finite doubles and floats and numbers that cannot be parsed.
            // One warning covers all of them instead of one per value.
            if (_sanitizer.skippedCount > 0) {
                logSkippedNumbers(_sanitizer.skippedCount);
            }
            return out;
        } catch (Throwable t) {
            logSnapshotFailure("map", t);
            return null;
        }
    }

    /**
     * Not thread-safe: visited and skippedCount are mutated during a walk, so each instance serves
     * one snapshot at a time.
     */
    public static final class MapSanitizer {
        /**
         * Identity-based, so two distinct maps that are equal by equals() are never mistaken for
         * each other.
         */
        public final IdentityHashMap<Object, Boolean> visited =
                new IdentityHashMap<>();
        public int skippedCount;

        public MapSanitizer() {}

        public final Map<String, Object> snapshotMap(Map<?, ?> m) throws JSONException {
            // Registered before iterating and removed in finally. So visited only ever holds the
            // chain of containers that enclose the current value. A container shared by two
            // siblings is copied twice without error, while one that contains itself is rejected.
            trackContainer(m);
            try {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    Object k = e.getKey();
                    // Null keys are dropped. Other keys become strings, and two keys with the same
                    // string form collide. For example, Integer 1 and "1" both become "1": the
                    // later value wins but keeps the first entry's position.
                    if (k == null) continue;
                    String key = k instanceof String ? (String) k : String.valueOf(k);
                    Object v = sanitizeValue(e.getValue());
                    // Dropped values leave no key behind, instead of being stored as null.
                    if (v == getSentinel()) continue;
                    out.put(key, v);
                }
                return out;
            } finally {
                visited.remove(m);
            }
        }

        public final List<Object> snapshotList(List<?> list) throws JSONException {
            trackContainer(list);
            try {
                List<Object> out = new ArrayList<>();
                for (Object v : list) {
                    Object sv = sanitizeValue(v);
                    if (sv == getSentinel()) continue;
                    out.add(sv);
                }
                return out;
            } finally {
                visited.remove(list);
            }
        }

        public final void trackContainer(Object container) {
            if (visited.put(container, Boolean.TRUE) != null) {
                throw new IllegalArgumentException("Map/List values must not contain cycles");
            }
        }

        // Returns the sentinel for values that must be dropped.
        public final Object sanitizeValue(Object val) throws JSONException {
            if (val instanceof Map) return snapshotMap((Map<?, ?>) val);
            if (val instanceof List) return snapshotList((List<?>) val);
            if (val instanceof JSONObject)
                return new JSONObject(val.toString());
            if (val instanceof JSONArray)
                return new JSONArray(val.toString());
            if (val instanceof CharSequence) return val.toString();
            if (val == null || val == JSONObject.NULL) return val;
            if (val instanceof Boolean) return val;
            if (val instanceof Double) {
                double d = (Double) val;
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    skippedCount++;
                    return getSentinel();
                }
                return val;
            }
            if (val instanceof Float) {
                float f = (Float) val;
                if (Float.isNaN(f) || Float.isInfinite(f)) {
                    skippedCount++;
                    return getSentinel();
                }
                return val;
            }
            if (isBoxedNumber(val)) return val;
            // Any other Number subtype, such as an atomic counter, is frozen through its toString
            // text into a BigDecimal. If that text does not parse, the value is dropped and
            // counted.
            if (val instanceof Number) {
                try {
                    return new BigDecimal(((Number) val).toString());
                } catch (NumberFormatException e) {
                    skippedCount++;
                    return getSentinel();
                }
            }
            // Any remaining object is stored as its string form, so the snapshot holds only maps,
            // lists, JSON, strings, booleans, numbers and nulls.
            return String.valueOf(val);
        }

        public final boolean isBoxedNumber(Object v) {
            // Uses exact class equality, not instanceof, so subclasses of BigInteger or BigDecimal
            // fall through to the BigDecimal conversion.
            Class<?> c = v.getClass();
            return c == Byte.class
                    || c == Short.class
                    || c == Integer.class
                    || c == Long.class
                    || c == Float.class
                    || c == Double.class
                    || c == BigInteger.class
                    || c == BigDecimal.class;
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();

        ApplicationInfo ai;
        try {
            // On NameNotFoundException the method logs the error and returns "" instead of a
            // label.
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e(TAG, "getAppName failed, err: %s", e.getMessage());
            return "";
        }

        return (String) pm.getApplicationLabel(ai);
    }

    public static long nanosToMillis(Long nanos) {
        // Null and negative inputs become 0. Integer division truncates, so for example 2,500,000
        // ns gives 2 ms.
        return nanos == null || nanos < 0L ? 0L : nanos / 1000L / 1000L;
    }

    /**
     * Throwables from logging are swallowed so that reporting never breaks sanitizeMap.
     */
    public static void logSkippedNumbers(final int skipped) {
        try {
            Logger2.w(
                    TAG,
                    "Invalid map parameter: skipped %d invalid number value(s)",
                    skipped);
        } catch (Throwable ignored) {
        }
    }

    public static void logSnapshotFailure(String what, Throwable t) {
        try {
            // Logs only the exception's simple class name, not its message.
            Logger2.e(TAG, "Failed to snapshot %s safely: %s", what, t.getClass().getSimpleName());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Inverse of toJsonObject. JSONObject.NULL becomes Java null, and nested objects and arrays
     * are converted recursively. The result is a HashMap, so key order is not kept.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        if (json == null) return null;
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                map.put(key, null);
            } else if (value instanceof JSONArray) {
                map.put(key, toList((JSONArray) value));
            } else if (value instanceof JSONObject) {
                map.put(key, toMap((JSONObject) value));
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Keeps element order and index positions. A JSON null stays in the list as null instead of
     * being removed.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        if (array == null) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value == JSONObject.NULL) {
                list.add(null);
            } else if (value instanceof JSONArray) {
                list.add(toList((JSONArray) value));
            } else if (value instanceof JSONObject) {
                list.add(toMap((JSONObject) value));
            } else {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Java null becomes JSONObject.NULL so the key stays present. Nested maps are cast to
     * Map<String, Object> without checking their key types. Other values go to JSONObject.put as
     * they are.
     */
    public static JSONObject toJsonObject(Map<String, Object> map) throws JSONException {
        if (map == null) return null;
        JSONObject json = new JSONObject();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                json.put(key, JSONObject.NULL);
            } else if (value instanceof Map) {
                json.put(key, toJsonObject((Map<String, Object>) value));
            } else if (value instanceof List) {
                json.put(key, toJsonArray((List<?>) value));
            } else {
                json.put(key, value);
            }
        }
        return json;
    }

    /**
     * Keeps every element, writing nulls as JSONObject.NULL, so indexes line up with the source
     * list.
     */
    public static JSONArray toJsonArray(List<?> list) throws JSONException {
        if (list == null) return null;
        JSONArray array = new JSONArray();
        for (Object value : list) {
            if (value == null) {
                array.put(JSONObject.NULL);
            } else if (value instanceof Map) {
                array.put(toJsonObject((Map<String, Object>) value));
            } else if (value instanceof List) {
                array.put(toJsonArray((List<?>) value));
            } else {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * Rate is a percentage. The random value in [0, 100) is compared without truncation. For
     * example, at 30.0 the result is true when the value is below 30, which happens 30% of the
     * time.
     */
    public static boolean shouldSample(double sampleRate) {
        if (sampleRate <= 0.0) {
            return false;
        }
        if (sampleRate >= 100.0) {
            return true;
        }
        double random = Math.random() * 100.0;
        return random < sampleRate;
    }

    /**
     * Safely load a class by name without throwing exceptions.
     *
     * @param className fully-qualified class name
     * @return loaded Class instance, or null if not found or failed to load
     */
    public static Class<?> loadClassSafely(String className) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            // Class.forName also runs the class's static initializers. Catching Throwable also
            // covers linkage and initializer errors, not only a missing class.
            return Class.forName(className);
        } catch (Throwable t) {
            return null;
        }
    }
}
