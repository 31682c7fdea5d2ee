/*
 * Buffers session-replay records in memory as one batch tied to a session and view. Once the batch
 * holds a snapshot and reaches a time, count or size threshold, it is written as gzip-compressed
 * JSON to a .tmp file, renamed to .dat and handed to the listener. writeRecords is the main path:
 * under the shared lock it rolls the batch on a view change, starts a batch if none exists,
 * appends each record and checks shouldFlush. Batches with no snapshot are never written; view
 * changes, session changes and discardBatch just drop them. Construction prunes old and excess
 * files, and listReadyFiles returns the .dat files oldest first.
 */
package com.tordenix.rum.android.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.c0.RecordDispatcher;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.capture.sessionreplay.model.Record;
import com.tordenix.rum.capture.sessionreplay.model.ViewEndRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制记录存储管理器
 *
 * 存储结构：
 * /files/{appId}/sessionreplay/records/
 * ├── records_{timestamp}_{sessionId}.tmp  (写入中)
 * ├── records_{timestamp}_{sessionId}.dat  (已完成，等待上传)
 * └── ...
 *
 * 存储策略：
 * 1. 写入时：批次达到大小或时间阈值时完成。
 * 2. 清理时：删除超过7天的文件，总存储超过50MB时按时间删除最旧的文件。
 * 3. 读取时：提供.dat文件列表，供上传器处理。
 */
public class RecordStorageManager {
    public static final String TAG = "RecordStorageManager";
    /**
     * Compared in shouldFlush with the time elapsed since Batch.startTimeMillis, so a snapshot
     * batch is flushed on the first write at least 5,000 ms after it was started.
     */
    public static final long FLUSH_INTERVAL_MS = 5_000L;
    public static final int MAX_BATCH_RECORDS = 200;
    /**
     * Compared with Batch.sizeBytes, which counts characters of each record's JSON text, not the
     * compressed bytes on disk.
     */
    public static final long MAX_BATCH_BYTES = 10 * 1024 * 1024L; // 10MB
    public static final String FILE_PREFIX = "records_";
    public static final String TEMP_SUFFIX = ".tmp";
    public static final String DATA_SUFFIX = ".dat";

    /**
     * Set once getTestExportMethod has tried its lookup, whether or not it succeeded; volatile so
     * the unsynchronized fast-path read sees the value written inside the synchronized block.
     */
    public static volatile boolean testExporterInitialized = false;
    public static volatile Method testExportMethod;

    // ===== 存储限制常量 =====
    public static final long MAX_FILE_AGE_MS = 7L * 24 * 60 * 60 * 1000;  // 7天
    /**
     * The age limit is 7*24*60*60*1000 = 604,800,000 ms of lastModified age; the size cap is
     * 52,428,800 bytes summed over every file in the directory, .tmp included.
     */
    public static final long MAX_STORAGE_BYTES = 50L * 1024 * 1024;        // 50MB

    /**
     * 就绪文件回调接口
     */
    public interface ReadyFileListener {
        /**
         * Invoked from flushBatch while the lock is held, so the callback runs on the flushing
         * thread and other writers wait until it returns.
         */
        void onReadyFile(File readyFile);
    }

    public final Context context;
    public final String appId;
    /**
     * Used only to name new .tmp files; the session id stored in a batch's meta comes from the
     * RecordDispatcher passed to startBatch.
     */
    public String sessionId;
    public ReadyFileListener listener;

    // Guards batch field and file operations
    public final Lock lock = new ReentrantLock();

    // ===== 状态 =====
    public Batch batch;

    /**
     * 存储当前写入的批次
     */
    public static class Batch {
        public File file;
        /**
         * Set when the batch is created; shouldFlush measures batch age from here.
         */
        public long startTimeMillis;
        public int recordCount;
        /**
         * Grows by the length of each record's JSON string, so a record that serializes to 120
         * characters adds 120.
         */
        public long sizeBytes;  // 预估的未压缩大小
        /**
         * Becomes true when any full or incremental snapshot is appended and never reverts;
         * flushes and view-roll writes are gated on it.
         */
        public boolean hasSnapshot;
        /**
         * Records live only in memory until flushBatch serializes them; nothing reaches disk
         * before then.
         */
        public JSONArray records;
        public BufferedOutputStream stream;
        public final String sessionId;
        public final String viewId;
        public final String viewName;

        /**
         * Creating a batch does not touch the file system; the file is first created when
         * flushBatch opens it.
         */
        public Batch(File file, String sessionId, String viewId, String viewName) throws IOException {
            this.file = file;
            this.startTimeMillis = System.currentTimeMillis();
            this.recordCount = 0;
            this.sizeBytes = 0;
            this.hasSnapshot = false;
            this.records = new JSONArray();
            this.sessionId = sessionId;
            this.viewId = viewId;
            this.viewName = viewName;
        }

        /**
         * Closes a stream only if one was set; an IOException is logged rather than thrown so
         * callers can still drop the batch.
         */
        public void close() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "Failed to close output stream: %s", e.getMessage());
                }
            }
        }
    }

    /**
     * 构造函数
     *
     * @param context 应用上下文
     * @param appId 应用ID
     * @param sessionId Session ID
     */
    public RecordStorageManager(Context context, String appId, String sessionId) {
        this.context = context;
        this.appId = appId;
        this.sessionId = sessionId;

        // 初始化存储目录
        File dir = getStorageDirectory();
        // mkdirs creates the appId and sessionreplay levels too; cleanup then runs on every
        // construction, pruning files left from earlier runs.
        if (!dir.exists()) {
            dir.mkdirs();
            Logger2.info(TAG, "Created records directory: %s", dir.getAbsolutePath());
        }

        // 初始化存储清理
        cleanupStorage();
    }

    /**
     * 设置就绪文件监听器
     *
     * @param listener 监听器
     */
    public void setListener(ReadyFileListener listener) {
        this.listener = listener;
    }

    /**
     * Rolls the batch when the dispatcher reports a different, non-empty view id; e.g. batch on
     * view A and dispatcher on B rolls, while an empty id keeps the batch. It is called with the
     * lock held from writeRecords, and flushBatch re-acquires the reentrant lock.
     */
    public final void onViewChanged(RecordDispatcher dispatcher) {
        if (batch == null) {
            return;
        }
        final String nextViewId = dispatcher.viewId;
        if (TextUtils.isEmpty(nextViewId) || nextViewId.equals(batch.viewId)) {
            return;
        }
        Logger2.info(TAG, "RUM view changed: %s -> %s, rolling batch (records=%d)",
                batch.viewId, nextViewId, batch.recordCount);
        // A snapshot batch is closed out with a view-end record stamped now; if appending fails,
        // the flush still runs so the recorded view is not lost.
        if (batch.hasSnapshot) {
            try {
                final Record viewEnd = new ViewEndRecord(Clock.now());
                appendRecord(viewEnd);
            } catch (Exception e) {
                Logger2.error(TAG, "Failed to append view-end on roll: %s", e.getMessage());
            }
            flushBatch();
            return;
        }
        // Nothing was on disk yet, so dropping the in-memory batch loses its records entirely.
        Logger2.debug(TAG, "Discarding batch without snapshot due to view change");
        batch.close();
        batch = null;
    }

    /**
     * A batch without a snapshot is left in place, so this can return with records still buffered.
     */
    public void forceFlush() {
        lock.lock();
        try {
            if (batch != null && batch.hasSnapshot) {
                Logger2.debug(TAG, "Force flushing batch (records=%d)", batch.recordCount);
                flushBatch();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取就绪文件列表（.dat文件，排除写入中的.tmp文件）
     *
     * @return 就绪文件列表
     */
    public List<File> listReadyFiles() {
        // A null listing, such as a missing directory, yields an empty mutable list; otherwise a
        // fixed-size list backed by the sorted array is returned.
        File dir = getStorageDirectory();
        File[] files = dir.listFiles(RecordStorageManager::acceptReadyFile);
        if (files == null || files.length == 0) {
            return new ArrayList<>();
        }
        // Ascending lastModified puts the oldest ready file first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return Arrays.asList(files);
    }

    /**
     * 获取存储目录
     *
     * @return 存储目录
     */
    public final File getStorageDirectory() {
        File rumDir = context.getFilesDir();
        return new File(rumDir, appId + "/sessionreplay/records");
    }

    /**
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取当前存储状态摘要
     */
    public String getStorageSummary() {
        // Counts .tmp and .dat files separately, but the total size includes every file in the
        // directory; the batch is read without taking the lock.
        File dir = getStorageDirectory();
        File[] files = dir.listFiles();

        int tempCount = 0;
        int dataCount = 0;
        long totalSize = 0;

        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(TEMP_SUFFIX)) {
                    tempCount++;
                } else if (f.getName().endsWith(DATA_SUFFIX)) {
                    dataCount++;
                }
                totalSize += f.length();
            }
        }

        Batch current = batch;
        String batchInfo = current != null
                ? current.recordCount + " records"
                : "none";

        return String.format("Storage: temp=%d, ready=%d, total=%d bytes, current=%s",
                tempCount, dataCount, totalSize, batchInfo);
    }

    /**
     * 判断当前批次是否应该 Flush
     *
     * @return true 如果应该 Flush
     */
    public final boolean shouldFlush() {
        // Order matters: without a batch or a snapshot it returns false even past the count or
        // size limits. Example: snapshot batch started at 1000, now 6000, duration 5000 ≥ 5000, so
        // true.
        if (batch == null) {
            return false;
        }

        if (!batch.hasSnapshot) {
            return false;  // 无快照不 Flush
        }

        final long now = System.currentTimeMillis();
        final long duration = now - batch.startTimeMillis;
        if (duration >= FLUSH_INTERVAL_MS) {
            Logger2.debug(TAG, "Flush triggered by time: %d ms", duration);
            return true;
        }

        if (batch.recordCount >= MAX_BATCH_RECORDS) {
            Logger2.debug(TAG, "Flush triggered by count: %d", batch.recordCount);
            return true;
        }

        if (batch.sizeBytes >= MAX_BATCH_BYTES) {
            Logger2.warn(TAG, "Flush triggered by max size exceeded: %d bytes", batch.sizeBytes);
            return true;
        }

        return false;
    }

    /**
     * 写入 Record 列表
     *
     * 说明：
     * 直到收到含快照的 Record 列表，才会将批次写入文件
     *
     * @param records Record 列表
     */
    public void writeRecords(List<Record> records) {
        // Labels the records with the current dispatcher's session and view.
        writeRecords(records, RecordDispatcher.current());
    }

    /**
     * 刷新批次并重命名为 .dat 文件
     */
    public void flushBatch() {
        // Returns without change when there is no batch or it is empty; the empty batch stays
        // current. Otherwise it builds {"meta":{"state":{...}},"records":[...]} with only
        // non-empty state fields.
        lock.lock();
        try {
            if (batch == null) {
                return;
            }

            if (batch.recordCount == 0) {
                Logger2.warn(TAG, "Cannot flush empty batch");
                return;
            }

            JSONObject state = new JSONObject();
            putIfNotEmpty(state, "session.id", batch.sessionId);
            putIfNotEmpty(state, "view.id", batch.viewId);
            putIfNotEmpty(state, "view.name", batch.viewName);
            JSONObject segmentMeta = new JSONObject();
            segmentMeta.put("state", state);
            JSONObject finalJSON = new JSONObject();
            finalJSON.put("meta", segmentMeta);
            finalJSON.put("records", batch.records);
            // UTF-8 bytes are written in one call, so rawSize is the exact uncompressed length
            // logged below.
            byte[] jsonBytes = finalJSON.toString().getBytes("UTF-8");
            int rawSize = jsonBytes.length;

            // ===== Step 2: 写入 gzip 压缩 JSON =====
            try (FileOutputStream fos = new FileOutputStream(batch.file);
                 GZIPOutputStream gzipOut = new GZIPOutputStream(fos);
                 BufferedOutputStream bufferedGzip = new BufferedOutputStream(gzipOut)) {
                // Leaving the try block closes buffer, gzip and file streams in that order,
                // writing the gzip trailer, so the length read next is the full compressed size.
                bufferedGzip.write(jsonBytes);
                bufferedGzip.flush();
            }

            long compressedSize = batch.file.length();
            Logger2.info(TAG, "Flushed batch to file: %s (records=%d, raw_size=%d bytes, compressed=%d bytes)",
                    batch.file.getName(), batch.recordCount, rawSize, compressedSize);

            // ===== Step 3: 重命名为 .dat =====
            File dataFile = new File(batch.file.getParent(),
                    batch.file.getName().replace(TEMP_SUFFIX, DATA_SUFFIX));

            // On success the listener receives the .dat file; on failure the .tmp file is deleted,
            // so that batch's data is dropped rather than retried. The batch is cleared in both
            // cases.
            if (batch.file.renameTo(dataFile)) {
                Logger2.info(TAG, "Renamed to ready file: %s", dataFile.getName());
                if (listener != null) {
                    listener.onReadyFile(dataFile);
                }
            } else {
                Logger2.error(TAG, "Failed to rename file: %s", batch.file.getName());
                deleteTempFile(batch.file);
            }

            // ===== Step 4: 清理状态 =====
            batch = null;

        } catch (Exception e) {
            // Any JSON, encoding or I/O failure removes the partly written .tmp file and drops the
            // batch.
            Logger2.error(TAG, "Failed to flush batch: %s", e.getMessage());
            if (batch != null) {
                batch.close();
                deleteTempFile(batch.file);
                batch = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Null or empty input returns before the lock, so it neither rolls the view nor starts a
     * batch; a null dispatcher falls back to the current one.
     */
    public void writeRecords(List<Record> records, RecordDispatcher requestedRUM) {
        if (records == null || records.isEmpty()) {
            return;
        }

        if (requestedRUM == null) {
            requestedRUM = RecordDispatcher.current();
        }

        lock.lock();
        try {
            // The view check runs before a batch is started so new records land in a batch labeled
            // with the dispatcher's current view.
            onViewChanged(requestedRUM);
            if (batch == null) {
                startBatch(requestedRUM);
            }

            for (Record record : records) {
                appendRecord(record);
            }

            // The flush check runs only after the whole list is appended, so one call can push
            // recordCount past 200 or sizeBytes past the limit.
            if (shouldFlush()) {
                flushBatch();
            }
        } catch (Exception e) {
            // Records already appended to the dropped batch are lost; the next write starts a
            // fresh batch.
            Logger2.error(TAG, "Failed to write records: %s", e.getMessage());
            if (batch != null) {
                batch.close();
                // Do NOT delete temp file here. It will be kept or cleaned up later.
                batch = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Requires a non-null batch and the caller holding the lock; an exception from toJson leaves
     * the batch unchanged.
     */
    public final void appendRecord(Record record) throws Exception {
        final JSONObject wrapped = record.toJson();
        batch.records.put(wrapped);
        batch.recordCount++;
        batch.sizeBytes += wrapped.toString().length();
        if (isSnapshot(record)) {
            batch.hasSnapshot = true;
        }
        Logger2.debug(TAG, "Wrote record: type=%s, count=%d, size=%d",
                record.getType(), batch.recordCount, batch.sizeBytes);
    }

    /**
     * Returns false for null or an unchanged id, otherwise true after switching. A snapshot batch
     * is flushed first and a snapshot-less one dropped, so no batch spans two session ids in its
     * file name.
     */
    public boolean changeSessionId(String newSessionId) {
        if (newSessionId == null) {
            return false;
        }
        lock.lock();
        try {
            if (newSessionId.equals(sessionId)) {
                return false;
            }
            Logger2.info(TAG, "SessionId changed: %s -> %s", sessionId, newSessionId);
            if (batch != null && batch.hasSnapshot) {
                // 有快照，立即 Flush 当前批次
                Logger2.debug(TAG, "Force flushing batch due to sessionId change (records=%d)", batch.recordCount);
                flushBatch();
            } else if (batch != null){
                // 无快照，关闭当前批次（仅关闭流，不删除文件）
                Logger2.debug(TAG, "Discarding batch without snapshot due to sessionId change");
                batch.close();
                batch = null;
            }
            sessionId = newSessionId;
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delete a temp file quietly. Called when flush failed and the temp file
     * should be cleaned up since it was never renamed to .dat.
     */
    public final void deleteTempFile(File file) {
        // Silently skips null or missing files; a failed delete is only logged.
        if (file != null && file.exists()) {
            if (file.delete()) {
                Logger2.debug(TAG, "Deleted temp file after failed flush: %s", file.getName());
            } else {
                Logger2.warn(TAG, "Failed to delete temp file after failed flush: %s", file.getName());
            }
        }
    }

    /**
     * Drops the batch whether or not it has a snapshot, so buffered records are lost and nothing
     * is written.
     */
    public void discardBatch() {
        lock.lock();
        try {
            if (batch != null) {
                batch.close();
                batch = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Matches the FilenameFilter shape; the directory is ignored and only the suffix is checked,
     * so any .dat file qualifies regardless of prefix.
     */
    public static boolean acceptReadyFile(File dir, String name) {
        return name.endsWith(DATA_SUFFIX);
    }

    /**
     * 清理存储（删除过期文件和超量文件）
     *
     * 清理规则：
     * 1. 删除超过7天的文件
     * 2. 总存储超过50MB时，按时间删除最旧的文件
     */
    public void cleanupStorage() {
        // Runs without the lock and treats .tmp and .dat files alike.
        File dir = getStorageDirectory();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long totalSize = 0;
        int deletedCount = 0;

        // 第一遍：计算总大小
        for (File file : files) {
            // The total includes expired files; each successful expiry deletion below subtracts
            // its size.
            totalSize += file.length();
        }

        // 第二遍：删除过期文件
        for (File file : files) {
            // Example: a file last modified 8 days ago has age 691,200,000 > 604,800,000 and is
            // deleted; the logged day count is truncated.
            long age = now - file.lastModified();
            if (age > MAX_FILE_AGE_MS) {
                long fileSize = file.length();
                if (file.delete()) {
                    deletedCount++;
                    totalSize -= fileSize;
                    Logger2.debug(TAG, "Deleted expired file: %s (age=%d days)",
                            file.getName(), age / (24 * 60 * 60 * 1000));
                }
            }
        }

        // 第三遍：如果仍超量，删除最旧的文件
        if (totalSize > MAX_STORAGE_BYTES) {
            // The array still holds files deleted as expired; their delete fails again, so they do
            // not change the total.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));

            for (File file : files) {
                // Example: 60 MB total with oldest files of 4 MB and 7 MB deletes both, reaches 49
                // MB ≤ 50 MB and stops.
                if (totalSize <= MAX_STORAGE_BYTES) {
                    break;
                }

                long fileSize = file.length();
                if (file.delete()) {
                    deletedCount++;
                    totalSize -= fileSize;
                    Logger2.debug(TAG, "Deleted file to reduce storage: %s (size=%d bytes)",
                            file.getName(), fileSize);
                }
            }
        }

        if (deletedCount > 0) {
            Logger2.info(TAG, "Cleaned up %d files, remaining total size: %d bytes",
                    deletedCount, totalSize);
        }
    }

    /**
     * Names the file records_<millis>_<sessionId>.tmp from the manager's session id, while the
     * batch meta takes session and view from the dispatcher; no file is created yet.
     */
    public final void startBatch(RecordDispatcher requestedRUM) throws IOException {
        String filename = FILE_PREFIX + System.currentTimeMillis() + "_" + sessionId + TEMP_SUFFIX;
        File tempFile = new File(getStorageDirectory(), filename);
        String batchSessionId = requestedRUM.sessionId;
        String viewId = requestedRUM.viewId;
        String viewName = requestedRUM.viewName;
        batch = new Batch(tempFile, batchSessionId, viewId, viewName);
        Logger2.debug(TAG, "Initialized batch: %s (session=%s, viewId=%s, viewName=%s)",
                tempFile.getName(), batchSessionId, viewId, viewName);
    }

    /**
     * 追加一个 view-end 记录到当前批次。
     *
     * 若当前批次已有 Snapshot，才会追加。
     *
     * @param viewEndRecord view-end 记录
     */
    public void appendViewEnd(Record viewEndRecord) {
        // A null record, a missing batch or a batch without a snapshot is ignored; appending does
        // not run the flush check.
        if (viewEndRecord == null) {
            return;
        }
        lock.lock();
        try {
            if (batch == null || !batch.hasSnapshot) {
                return;
            }
            appendRecord(viewEndRecord);
        } catch (Exception e) {
            Logger2.error(TAG, "Failed to append view-end record: %s", e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * 判断是否为 Snapshot 类型的 Record
     *
     * @param record Record
     * @return true 如果是 Snapshot
     */
    public final boolean isSnapshot(Record record) {
        // Only full and incremental snapshots count; all other types leave hasSnapshot unchanged.
        Record.RecordType type = record.getType();
        return type == Record.RecordType.FULL_SNAPSHOT ||
               type == Record.RecordType.INCREMENTAL_SNAPSHOT;
    }

    /**
     * 删除单个文件
     *
     * @param file 要删除的文件
     * @return 是否删除成功
     */
    public boolean deleteFile(File file) {
        // Returns false for null, missing or undeletable files; it does not take the lock.
        if (file != null && file.exists()) {
            if (file.delete()) {
                Logger2.debug(TAG, "Deleted file: %s", file.getName());
                return true;
            } else {
                Logger2.error(TAG, "Failed to delete file: %s", file.getName());
            }
        }
        return false;
    }

    /**
     * Null or empty values are omitted, so the key is absent from the state object; a
     * JSONException is logged and the key is skipped.
     */
    public static void putIfNotEmpty(JSONObject obj, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            Logger2.warn(TAG, "Failed to put snapshot field %s: %s", key, e.getMessage());
        }
    }

    public static void releaseFile(File file) {}

    /**
     * Look up AlibabaCloudTestingSpanExporter.addSessionReplayRecordFile(File) via reflection
     * if the testsupport module is available.
     * Uses lazy initialization to avoid repeated reflection lookups.
     */
    public static Method getTestExportMethod() {
        // Double-checked lazy lookup: the fast path skips synchronization after the first attempt
        // and returns null when the method was not found.
        if (testExporterInitialized) {
            return testExportMethod;
        }
        synchronized (RecordStorageManager.class) {
            if (testExporterInitialized) {
                return testExportMethod;
            }
            try {
                final Class<?> exporterClass = Class.forName(
                        "com.tordenix.rum.testsupport.AlibabaCloudTestingSpanExporter");
                testExportMethod = exporterClass.getMethod("addSessionReplayRecordFile", File.class);
            } catch (ClassNotFoundException ignored) {
                // Testsupport module not available
            } catch (Throwable t) {
                Logger2.warn(TAG, "Failed to initialize SessionReplay testing exporter: %s", t.getMessage());
            } finally {
                // Marked done even after a failure, so the reflective lookup is attempted only
                // once per process.
                testExporterInitialized = true;
            }
            return testExportMethod;
        }
    }
}
