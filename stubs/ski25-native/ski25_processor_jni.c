/*
 * Stand-in for the native ski25 processor library (libski25_processor_jni), which no registry
 * serves. One JNI function for each external function of Ski25NativeBuilders, Ski25Processor,
 * Ski25RunResult and Ski25Event. It keeps in memory what it is fed and answers in the byte layouts
 * that the Kotlin side reads; it does no ski analytics of its own beyond simple counts and sums:
 * - a processor holds its config, the staged plan, the input counters, a run (begin/end), a
 *   skiing probability per frame (from the gyro rates), the run's baro and GPS travel figures, the
 *   wear monitor, an event queue and the complete run results;
 * - begin/end run queue run-started (type 4) and run-finalized (type 5) events, a recording's
 *   epoch lane also run-aborted (6) and lifecycle (13) events; the decoders of other event kinds
 *   answer STATUS_INVALID_STATE, since no such event is ever queued;
 * - a run result holds one segment for the run's samples and the run's GPS samples, no turns,
 *   blocks or stages;
 * - recordings: create-local registers the command's directory with its config and owner child
 *   (the directory that holds the journals), so that readRecordingDescriptor, the history, owner
 *   and recovery reports find it; the recording's processor runs a run through the recording lanes
 *   (epoch, append, control, end, bootstrap), rollover moves its state to a new handle and owner
 *   child, and closing it leaves that state with the recording, where a recovery opened on the
 *   owner's journals prepares and finishes it into a new processor.
 * Every layout starts with its byte size at 0 and version 1 at 4. Numbers are written in the host's
 * order, little-endian on x86 and Arm alike.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Statuses, as named in Ski25Processor's companion; -12 is a rejected argument or input. */
enum {
    ST_OK = 0,
    ST_BUFFER_TOO_SMALL = -10,
    ST_INVALID_ARGUMENT = -12,
    ST_NOT_FOUND = -13,
    ST_INVALID_STATE = -17,
    ST_NOT_READY = -19,
};

/* Reasons, as Ski25Processor.errorReasonName names them. */
enum {
    REASON_PREVIOUS_RUN_ACTIVE = 2, REASON_PLAN_NOT_CONFIGURED = 3, REASON_RUN_ID_REUSED = 4,
    REASON_SESSION_STATE_UNAVAILABLE = 6, REASON_INVALID_SAMPLE_INDEX = 8,
};

/* Reject reasons written at offset 8 of a 32-byte reject record. */
enum { REJECT_TIMESTAMP_ORDER = 1, REJECT_VALUE = 2 };

enum { EVENT_RUN_STARTED = 4, EVENT_RUN_FINALIZED = 5, EVENT_RUN_ABORTED = 6, EVENT_LIFECYCLE = 13 };
enum { EVENT_PENDING = 1, EVENT_ACKED = 2 };

#define CONFIG_BYTES 3368
#define CONFIG_NAMESPACE 8
#define CONFIG_MANIFEST 24
#define CONFIG_SEQUENCE 1048
#define CONFIG_EVENTS 2072
#define CONFIG_PATH_BYTES 1024
#define PLAN_BYTES 2832
#define PLAN_SLOTS 16
#define METRIC_BYTES 88
#define DESCRIPTOR_BYTES 3640
#define DESCRIPTOR_CONFIG 272
#define HEADER_BYTES 120
#define RESULT_HEADER_BYTES 416
#define FEED_RESULT_BYTES 88
#define REJECT_BYTES 32
#define FRAME_BYTES 168
#define BARO_BYTES 16
#define PHONE_BYTES 32
#define GPS_BYTES 56
#define WEAR_BYTES 64
#define POINTS 8192
#define PAYLOAD_MAX 256

typedef struct {
    int64_t id, run_id, timestamp_ms, sample;
    int32_t type, state, drained, stream_epoch, calibration_epoch, payload_size;
    uint8_t ns[16];
    uint8_t payload[PAYLOAD_MAX];
} event;

typedef struct {
    int64_t id, run_id, start_sample, end_sample;
    int32_t run_index, close_reason, attempts, acked, stream_epoch, calibration_epoch;
    int32_t gps_count;
    uint8_t *gps;
} result;

/* A recording: its directory, owner child, and the processor that runs it (live) or the state the
 * last one left when it was closed (journal). */
typedef struct recording {
    char dir[512];
    char owner[65];
    int64_t id;
    uint8_t config[CONFIG_BYTES];
    struct processor *live, *journal;
    struct recording *next;
} recording;

typedef struct processor {
    uint8_t config[CONFIG_BYTES];
    uint8_t plan[PLAN_BYTES];
    int has_plan;
    int64_t selection_epoch;
    int32_t stream_epoch, last_reason;
    recording *recording;
    int64_t generation;
    /* inputs since creation */
    int64_t frames, last_frame_ts, phone, last_phone_ts, baro, last_baro_ts, gps, last_gps_ts;
    struct { int64_t ts; double p; } points[POINTS];
    /* the current (or last) run */
    int run_active, run_count;
    int64_t run_id, run_start_ts, run_start_sample, turn_epoch, run_epoch;
    int32_t calibration_epoch;
    int64_t *run_ids;
    int n_run_ids, cap_run_ids;
    int64_t run_baro, run_baro_ts, run_gps_ts, run_gps_first_ts;
    double last_alt, vertical_drop, distance, max_speed;
    int speed_seen;
    uint8_t *run_gps;
    int n_run_gps, cap_run_gps;
    /* events and results */
    event *events;
    int n_events, cap_events;
    result *results;
    int n_results, cap_results;
    /* wear monitor: the open window per sensor, and the finished windows */
    int wear_enabled;
    int64_t wear_count[2], wear_first_ts, wear_last_ts;
    double wear_sum[2];
    uint8_t *wear;
    int n_wear, cap_wear;
    /* recording lanes: the epoch's input closed, the processed watermark, the bootstrap steps */
    int rec_closed;
    int64_t processed;
    int32_t boot_step, boot_epoch;
    int64_t boot_session, boot_record, boot_count, boot_copied;
} processor;

typedef struct {
    recording *recording;
    int prepared;
    int32_t last_reason;
} recovery;

static recording *recordings;
static int64_t next_recording_id = 1;

static void put32(uint8_t *p, int off, int32_t v) { memcpy(p + off, &v, 4); }
static void put64(uint8_t *p, int off, int64_t v) { memcpy(p + off, &v, 8); }
static void putf64(uint8_t *p, int off, double v) { memcpy(p + off, &v, 8); }
static int32_t get32(const uint8_t *p, int off) { int32_t v; memcpy(&v, p + off, 4); return v; }
static int64_t get64(const uint8_t *p, int off) { int64_t v; memcpy(&v, p + off, 8); return v; }
static double getf64(const uint8_t *p, int off) { double v; memcpy(&v, p + off, 8); return v; }
static float getf32(const uint8_t *p, int off) { float v; memcpy(&v, p + off, 4); return v; }

/* The address of a direct buffer of at least need bytes, else NULL. */
static uint8_t *buffer(JNIEnv *env, jobject b, jlong need) {
    if (b == NULL) return NULL;
    uint8_t *p = (*env)->GetDirectBufferAddress(env, b);
    return p != NULL && (*env)->GetDirectBufferCapacity(env, b) >= need ? p : NULL;
}

/* Starts a layout: zeroes it and writes its size and version. */
static uint8_t *layout(uint8_t *p, int size) {
    memset(p, 0, size);
    put32(p, 0, size);
    put32(p, 4, 1);
    return p;
}

static void *grow(void *items, int *cap, int need, size_t size) {
    if (need <= *cap) return items;
    *cap = need * 2;
    return realloc(items, (size_t) *cap * size);
}

static void set_long(JNIEnv *env, jlongArray array, int index, jlong value) {
    if (array != NULL && (*env)->GetArrayLength(env, array) > index) {
        (*env)->SetLongArrayRegion(env, array, index, 1, &value);
    }
}

static void set_int(JNIEnv *env, jintArray array, int index, jint value) {
    if (array != NULL && (*env)->GetArrayLength(env, array) > index) {
        (*env)->SetIntArrayRegion(env, array, index, 1, &value);
    }
}

static int valid_header(const uint8_t *p, int size) { return p != NULL && get32(p, 0) == size && get32(p, 4) == 1; }

static int copy_text(uint8_t *field, int capacity, const char *text) {
    size_t length = strlen(text);
    if (length >= (size_t) capacity) return 0;
    memset(field, 0, capacity);
    memcpy(field, text, length);
    return 1;
}

/* ---- builders ---------------------------------------------------------------------------- */

/* A plan: turn metric count at 8, run metric count at 12, 16 turn slots from 16, 16 run slots from
 * 16 + 16 * 88; a slot is a 64-byte id and a 24-byte version, each NUL-terminated. */
static jint init_plan(JNIEnv *env, jobject out) {
    uint8_t *p = buffer(env, out, PLAN_BYTES);
    if (p == NULL) return ST_BUFFER_TOO_SMALL;
    layout(p, PLAN_BYTES);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeDefaultPlan(JNIEnv *env, jclass cls, jobject out) {
    return init_plan(env, out);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeEmptyPlan(JNIEnv *env, jclass cls, jobject out) {
    return init_plan(env, out);
}

static int plan_valid(const uint8_t *p) {
    return valid_header(p, PLAN_BYTES) && get32(p, 8) >= 0 && get32(p, 8) <= PLAN_SLOTS &&
        get32(p, 12) >= 0 && get32(p, 12) <= PLAN_SLOTS;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeAddPlanMetric(
    JNIEnv *env, jclass cls, jobject plan, jstring id, jstring version, jboolean turnScope) {
    uint8_t *p = buffer(env, plan, PLAN_BYTES);
    if (!plan_valid(p) || id == NULL || version == NULL) return ST_INVALID_ARGUMENT;
    int countOffset = turnScope ? 8 : 12;
    int first = 16 + (turnScope ? 0 : PLAN_SLOTS * METRIC_BYTES);
    int count = get32(p, countOffset);
    if (count == PLAN_SLOTS) return ST_BUFFER_TOO_SMALL;
    const char *idText = (*env)->GetStringUTFChars(env, id, NULL);
    const char *versionText = (*env)->GetStringUTFChars(env, version, NULL);
    int status = idText[0] != 0 && versionText[0] != 0 ? ST_OK : ST_INVALID_ARGUMENT;
    for (int i = 0; i < count && status == ST_OK; i++) {
        if (strncmp((const char *) p + first + i * METRIC_BYTES, idText, 64) == 0) status = ST_INVALID_ARGUMENT;
    }
    uint8_t *slot = p + first + count * METRIC_BYTES;
    if (status == ST_OK && (!copy_text(slot, 64, idText) || !copy_text(slot + 64, 24, versionText))) {
        memset(slot, 0, METRIC_BYTES);
        status = ST_INVALID_ARGUMENT;
    }
    if (status == ST_OK) put32(p, countOffset, count + 1);
    (*env)->ReleaseStringUTFChars(env, id, idText);
    (*env)->ReleaseStringUTFChars(env, version, versionText);
    return status;
}

/* A config: the session namespace at 8 (16 bytes), the manifest, sequence journal and event
 * journal paths at 24, 1048 and 2072 (1024 bytes each, NUL-terminated). */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeDefaultConfig(JNIEnv *env, jclass cls, jobject out) {
    uint8_t *p = buffer(env, out, CONFIG_BYTES);
    if (p == NULL) return ST_BUFFER_TOO_SMALL;
    layout(p, CONFIG_BYTES);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeSetConfigPaths(
    JNIEnv *env, jclass cls, jobject config, jstring manifest, jstring sequence, jstring events) {
    uint8_t *p = buffer(env, config, CONFIG_BYTES);
    if (!valid_header(p, CONFIG_BYTES) || manifest == NULL || sequence == NULL || events == NULL) {
        return ST_INVALID_ARGUMENT;
    }
    jstring paths[3] = { manifest, sequence, events };
    int offsets[3] = { CONFIG_MANIFEST, CONFIG_SEQUENCE, CONFIG_EVENTS };
    uint8_t copy[3][CONFIG_PATH_BYTES];
    for (int i = 0; i < 3; i++) {
        const char *text = (*env)->GetStringUTFChars(env, paths[i], NULL);
        int fits = copy_text(copy[i], CONFIG_PATH_BYTES, text);
        (*env)->ReleaseStringUTFChars(env, paths[i], text);
        if (!fits) return ST_INVALID_ARGUMENT;
    }
    for (int i = 0; i < 3; i++) memcpy(p + offsets[i], copy[i], CONFIG_PATH_BYTES);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeSetConfigNamespace(
    JNIEnv *env, jclass cls, jobject config, jbyteArray namespaceId) {
    uint8_t *p = buffer(env, config, CONFIG_BYTES);
    if (!valid_header(p, CONFIG_BYTES) || namespaceId == NULL || (*env)->GetArrayLength(env, namespaceId) != 16) {
        return ST_INVALID_ARGUMENT;
    }
    (*env)->GetByteArrayRegion(env, namespaceId, 0, 16, (jbyte *) (p + CONFIG_NAMESPACE));
    return ST_OK;
}

JNIEXPORT jstring JNICALL Java_com_aldavio_ski25_Ski25NativeBuilders_nativeBuildFlavorName(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "ENGINEERING_ONLY");
}

/* ---- processor: creation and state --------------------------------------------------------- */

static processor *new_processor(const uint8_t *config, recording *owner) {
    processor *p = calloc(1, sizeof(processor));
    memcpy(p->config, config, CONFIG_BYTES);
    p->stream_epoch = 1;
    p->last_frame_ts = p->last_phone_ts = p->last_baro_ts = p->last_gps_ts = -1;
    p->recording = owner;
    p->generation = 1;
    return p;
}

static processor *proc(jlong handle) { return (processor *) (intptr_t) handle; }

static jint fail(processor *p, jint status, int32_t reason) {
    p->last_reason = reason;
    return status;
}

JNIEXPORT jlong JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCreate(JNIEnv *env, jclass cls, jobject config) {
    uint8_t *c = buffer(env, config, CONFIG_BYTES);
    if (!valid_header(c, CONFIG_BYTES)) return 0;
    return (jlong) (intptr_t) new_processor(c, NULL);
}

static void free_processor(processor *p) {
    if (p == NULL) return;
    for (int i = 0; i < p->n_results; i++) free(p->results[i].gps);
    free(p->results);
    free(p->events);
    free(p->run_ids);
    free(p->run_gps);
    free(p->wear);
    free(p);
}

/* A recording's processor leaves its state with the recording, as its journal. */
JNIEXPORT void JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeDestroy(JNIEnv *env, jobject self, jlong handle) {
    processor *p = proc(handle);
    if (p != NULL && p->recording != NULL && p->recording->live == p) {
        p->recording->live = NULL;
        processor *old = p->recording->journal;
        p->recording->journal = p;
        p = old;
    }
    free_processor(p);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeLastErrorReason(JNIEnv *env, jobject self, jlong handle) {
    return proc(handle)->last_reason;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeStageTrainingPlan(
    JNIEnv *env, jobject self, jlong handle, jobject plan, jintArray disposition) {
    processor *p = proc(handle);
    uint8_t *src = buffer(env, plan, PLAN_BYTES);
    if (!plan_valid(src)) return fail(p, ST_INVALID_ARGUMENT, 0);
    memcpy(p->plan, src, PLAN_BYTES);
    p->has_plan = 1;
    p->selection_epoch++;
    /* 1: staged; a run that is under way keeps its plan, the next run takes this one. */
    set_int(env, disposition, 0, 1);
    return ST_OK;
}

static event *queue_event(processor *p, int32_t type, int64_t timestamp_ms) {
    p->events = grow(p->events, &p->cap_events, p->n_events + 1, sizeof(event));
    event *e = &p->events[p->n_events];
    memset(e, 0, sizeof(event));
    e->id = ++p->n_events;
    e->type = type;
    e->state = EVENT_PENDING;
    e->run_id = p->run_id;
    e->timestamp_ms = timestamp_ms;
    e->sample = p->frames;
    e->stream_epoch = p->stream_epoch;
    e->calibration_epoch = p->calibration_epoch;
    memcpy(e->ns, p->config + CONFIG_NAMESPACE, 16);
    return e;
}

static jint begin_run(processor *p, int64_t timestampMs, int64_t runId, int64_t calibrationEpoch) {
    if (p->run_active) return fail(p, ST_INVALID_STATE, REASON_PREVIOUS_RUN_ACTIVE);
    if (!p->has_plan) return fail(p, ST_INVALID_STATE, REASON_PLAN_NOT_CONFIGURED);
    for (int i = 0; i < p->n_run_ids; i++) {
        if (p->run_ids[i] == runId) return fail(p, ST_INVALID_STATE, REASON_RUN_ID_REUSED);
    }
    p->run_ids = grow(p->run_ids, &p->cap_run_ids, p->n_run_ids + 1, sizeof(int64_t));
    p->run_ids[p->n_run_ids++] = runId;
    p->run_active = 1;
    p->run_count++;
    p->run_id = runId;
    p->run_start_ts = timestampMs;
    p->run_start_sample = p->frames;
    p->calibration_epoch = (int32_t) calibrationEpoch;
    p->turn_epoch = get32(p->plan, 8) > 0 ? p->selection_epoch : 0;
    p->run_epoch = get32(p->plan, 12) > 0 ? p->selection_epoch : 0;
    p->run_baro = p->run_baro_ts = p->run_gps_ts = p->run_gps_first_ts = 0;
    p->last_alt = p->vertical_drop = p->distance = p->max_speed = 0;
    p->speed_seen = 0;
    p->n_run_gps = 0;
    event *e = queue_event(p, EVENT_RUN_STARTED, timestampMs);
    uint8_t *b = layout(e->payload, 64);
    e->payload_size = 64;
    put64(b, 8, runId);
    put64(b, 16, p->run_start_sample);
    put64(b, 24, timestampMs);
    put32(b, 32, p->stream_epoch);
    put32(b, 36, p->calibration_epoch);
    put64(b, 40, p->selection_epoch);
    put64(b, 48, p->turn_epoch);
    put64(b, 56, p->run_epoch);
    return fail(p, ST_OK, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeBeginRun(
    JNIEnv *env, jobject self, jlong handle, jlong timestampMs, jlong runId, jlong calibrationEpoch) {
    return begin_run(proc(handle), timestampMs, runId, calibrationEpoch);
}

static int pending_events(processor *p) {
    int pending = 0;
    for (int i = 0; i < p->n_events; i++) pending += !p->events[i].drained;
    return pending;
}

/* A feed result: the call's input count at 16, consumed at 24, rejected at 32, events published at
 * 40, input end (exclusive) at 48, last frame timestamp at 56, pending realtime work at 64 (the
 * stand-in works synchronously, so 0). */
static void feed_result(processor *p, uint8_t *r, int64_t input, int64_t consumed, int64_t published) {
    layout(r, FEED_RESULT_BYTES);
    put64(r, 16, input);
    put64(r, 24, consumed);
    put64(r, 32, input - consumed);
    put64(r, 40, published);
    put64(r, 48, p->frames);
    put64(r, 56, p->last_frame_ts);
}

/* Ends the run under way: its complete result and a run-finalized event. */
static void end_run(processor *p, jint endCode) {
    p->results = grow(p->results, &p->cap_results, p->n_results + 1, sizeof(result));
    result *s = &p->results[p->n_results];
    memset(s, 0, sizeof(result));
    s->id = ++p->n_results;
    s->run_id = p->run_id;
    s->run_index = p->run_count - 1;
    s->close_reason = endCode;
    s->start_sample = p->run_start_sample;
    s->end_sample = p->frames;
    s->stream_epoch = p->stream_epoch;
    s->calibration_epoch = p->calibration_epoch;
    s->gps_count = p->n_run_gps;
    s->gps = malloc((size_t) p->n_run_gps * GPS_BYTES + 1);
    memcpy(s->gps, p->run_gps, (size_t) p->n_run_gps * GPS_BYTES);
    int64_t end_ts = p->frames > p->run_start_sample ? p->last_frame_ts : p->run_start_ts;
    event *e = queue_event(p, EVENT_RUN_FINALIZED, end_ts);
    uint8_t *b = layout(e->payload, 72);
    e->payload_size = 72;
    put64(b, 8, p->run_id);
    put32(b, 16, endCode);
    put64(b, 24, s->id);
    put64(b, 32, s->start_sample);
    put64(b, 40, s->end_sample);
    put64(b, 48, p->run_start_ts);
    put64(b, 56, end_ts);
    p->run_active = 0;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeEndRun(
    JNIEnv *env, jobject self, jlong handle, jint endCode, jobject out) {
    processor *p = proc(handle);
    uint8_t *r = buffer(env, out, FEED_RESULT_BYTES);
    if (r == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (endCode < 0 || endCode > 8) return fail(p, ST_INVALID_ARGUMENT, 0);
    if (!p->run_active) return fail(p, ST_INVALID_STATE, 0);
    end_run(p, endCode);
    feed_result(p, r, 0, 0, 1);
    return fail(p, ST_OK, 0);
}

/* ---- feeding ------------------------------------------------------------------------------- */

static void reject(uint8_t *r, int64_t offset, int32_t reason, int64_t ts, int64_t prefix) {
    memset(r, 0, REJECT_BYTES);
    put64(r, 0, offset);
    put32(r, 8, reason);
    put64(r, 16, ts);
    put64(r, 24, prefix);
}

/* Checks a batch's buffers; NULL input or reject record means the call fails with -10. */
static int batch(JNIEnv *env, jobject samples, jint count, int stride, jobject rejects, uint8_t **in, uint8_t **out) {
    if (count < 0) return ST_INVALID_ARGUMENT;
    *in = buffer(env, samples, (jlong) count * stride);
    *out = buffer(env, rejects, REJECT_BYTES);
    return *in == NULL || *out == NULL ? ST_BUFFER_TOO_SMALL : ST_OK;
}

static int finite_all(const uint8_t *p, int off, int n) {
    for (int i = 0; i < n; i++) if (!isfinite(getf64(p, off + i * 8))) return 0;
    return 1;
}

/* Finishes a batch: the first rejected sample stops it, and what came before it stays fed. */
static jint batch_end(processor *p, uint8_t *rej, jint count, int accepted, int32_t reason, int64_t ts) {
    if (accepted == count) {
        reject(rej, -1, 0, 0, count);
        return fail(p, ST_OK, 0);
    }
    reject(rej, accepted, reason, ts, accepted);
    return fail(p, ST_INVALID_ARGUMENT, 0);
}

static double gyro_norm(const uint8_t *foot) {
    double x = getf64(foot, 24), y = getf64(foot, 32), z = getf64(foot, 40);
    return sqrt(x * x + y * y + z * z);
}

/* A frame: timestamp at 0, then the left and right foot (acc 3, gyro 3, quaternion 4 doubles). */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFeedFrames(
    JNIEnv *env, jobject self, jlong handle, jobject frames, jint count, jobject out, jobject rejects) {
    processor *p = proc(handle);
    uint8_t *in, *rej, *r = buffer(env, out, FEED_RESULT_BYTES);
    int status = batch(env, frames, count, FRAME_BYTES, rejects, &in, &rej);
    if (status != ST_OK || r == NULL) return fail(p, status != ST_OK ? status : ST_BUFFER_TOO_SMALL, 0);
    int accepted = 0;
    int32_t reason = 0;
    int64_t ts = 0;
    for (; accepted < count; accepted++) {
        const uint8_t *f = in + accepted * FRAME_BYTES;
        ts = get64(f, 0);
        reason = ts <= p->last_frame_ts ? REJECT_TIMESTAMP_ORDER : !finite_all(f, 8, 20) ? REJECT_VALUE : 0;
        if (reason != 0) break;
        /* The skiing probability rises with the mean gyro rate of both feet (deg/s). */
        double rate = (gyro_norm(f + 8) + gyro_norm(f + 88)) / 2;
        p->points[p->frames % POINTS].ts = ts;
        p->points[p->frames % POINTS].p = 1 - exp(-rate / 60);
        p->frames++;
        p->last_frame_ts = ts;
    }
    feed_result(p, r, count, accepted, 0);
    return batch_end(p, rej, count, accepted, reason, ts);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFeedPhone(
    JNIEnv *env, jobject self, jlong handle, jobject samples, jint count, jobject rejects) {
    processor *p = proc(handle);
    uint8_t *in, *rej;
    int status = batch(env, samples, count, PHONE_BYTES, rejects, &in, &rej);
    if (status != ST_OK) return fail(p, status, 0);
    int accepted = 0;
    int32_t reason = 0;
    int64_t ts = 0;
    for (; accepted < count; accepted++) {
        const uint8_t *s = in + accepted * PHONE_BYTES;
        ts = get64(s, 0);
        reason = ts <= p->last_phone_ts ? REJECT_TIMESTAMP_ORDER : !finite_all(s, 8, 3) ? REJECT_VALUE : 0;
        if (reason != 0) break;
        p->phone++;
        p->last_phone_ts = ts;
    }
    return batch_end(p, rej, count, accepted, reason, ts);
}

static double altitude(double hpa) { return 44330.0 * (1 - pow(hpa / 1013.25, 0.1903)); }

/* A baro sample: timestamp at 0, pressure (float, hPa) at 8. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFeedBaro(
    JNIEnv *env, jobject self, jlong handle, jobject samples, jint count, jobject rejects) {
    processor *p = proc(handle);
    uint8_t *in, *rej;
    int status = batch(env, samples, count, BARO_BYTES, rejects, &in, &rej);
    if (status != ST_OK) return fail(p, status, 0);
    int accepted = 0;
    int32_t reason = 0;
    int64_t ts = 0;
    for (; accepted < count; accepted++) {
        const uint8_t *s = in + accepted * BARO_BYTES;
        ts = get64(s, 0);
        float hpa = getf32(s, 8);
        reason = ts <= p->last_baro_ts ? REJECT_TIMESTAMP_ORDER : !(isfinite(hpa) && hpa > 0) ? REJECT_VALUE : 0;
        if (reason != 0) break;
        p->baro++;
        p->last_baro_ts = ts;
        if (p->run_active) {
            double alt = altitude(hpa);
            if (p->run_baro > 0 && alt < p->last_alt) p->vertical_drop += p->last_alt - alt;
            p->last_alt = alt;
            p->run_baro++;
            p->run_baro_ts = ts;
        }
    }
    return batch_end(p, rej, count, accepted, reason, ts);
}

static double haversine(double lat1, double lon1, double lat2, double lon2) {
    double r = M_PI / 180, dlat = (lat2 - lat1) * r, dlon = (lon2 - lon1) * r;
    double a = sin(dlat / 2) * sin(dlat / 2) + cos(lat1 * r) * cos(lat2 * r) * sin(dlon / 2) * sin(dlon / 2);
    return 2 * 6371000.0 * asin(sqrt(a));
}

/* A GPS sample: timestamp at 0, latitude 8, longitude 16, speed 24, horizontal accuracy 32, speed
 * accuracy 40, presence flags at 48 (1 speed, 2 horizontal accuracy, 4 speed accuracy). */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFeedGps(
    JNIEnv *env, jobject self, jlong handle, jobject samples, jint count, jobject rejects) {
    processor *p = proc(handle);
    uint8_t *in, *rej;
    int status = batch(env, samples, count, GPS_BYTES, rejects, &in, &rej);
    if (status != ST_OK) return fail(p, status, 0);
    int accepted = 0;
    int32_t reason = 0;
    int64_t ts = 0;
    for (; accepted < count; accepted++) {
        const uint8_t *s = in + accepted * GPS_BYTES;
        ts = get64(s, 0);
        double lat = getf64(s, 8), lon = getf64(s, 16);
        reason = ts <= p->last_gps_ts ? REJECT_TIMESTAMP_ORDER
            : !(finite_all(s, 8, 5) && fabs(lat) <= 90 && fabs(lon) <= 180) ? REJECT_VALUE : 0;
        if (reason != 0) break;
        p->gps++;
        p->last_gps_ts = ts;
        if (!p->run_active) continue;
        if (p->n_run_gps > 0) {
            const uint8_t *last = p->run_gps + (p->n_run_gps - 1) * GPS_BYTES;
            p->distance += haversine(getf64(last, 8), getf64(last, 16), lat, lon);
        } else {
            p->run_gps_first_ts = ts;
        }
        if (get32(s, 48) & 1) {
            p->max_speed = fmax(p->max_speed, getf64(s, 24));
            p->speed_seen = 1;
        }
        p->run_gps = grow(p->run_gps, &p->cap_run_gps, p->n_run_gps + 1, GPS_BYTES);
        memcpy(p->run_gps + p->n_run_gps++ * GPS_BYTES, s, GPS_BYTES);
        p->run_gps_ts = ts;
    }
    return batch_end(p, rej, count, accepted, reason, ts);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativePump(JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *r = buffer(env, out, FEED_RESULT_BYTES);
    if (r == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    feed_result(p, r, 0, 0, 0);
    return ST_OK;
}

/* ---- wear monitor -------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeSetWearMonitor(
    JNIEnv *env, jobject self, jlong handle, jboolean enabled) {
    processor *p = proc(handle);
    p->wear_enabled = enabled;
    p->wear_count[0] = p->wear_count[1] = 0;
    p->wear_sum[0] = p->wear_sum[1] = 0;
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFeedWearBaro(
    JNIEnv *env, jobject self, jlong handle, jint sensorIndex, jobject samples, jint count) {
    processor *p = proc(handle);
    if (!p->wear_enabled) return fail(p, ST_INVALID_STATE, 0);
    uint8_t *in = buffer(env, samples, (jlong) count * BARO_BYTES);
    if (in == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    for (int i = 0; i < count; i++) {
        float hpa = getf32(in + i * BARO_BYTES, 8);
        if (!(isfinite(hpa) && hpa > 0)) return fail(p, ST_INVALID_ARGUMENT, 0);
    }
    for (int i = 0; i < count; i++) {
        int64_t ts = get64(in + i * BARO_BYTES, 0);
        if (p->wear_count[0] + p->wear_count[1] == 0) p->wear_first_ts = ts;
        p->wear_last_ts = ts > p->wear_last_ts ? ts : p->wear_last_ts;
        p->wear_count[sensorIndex]++;
        p->wear_sum[sensorIndex] += getf32(in + i * BARO_BYTES, 8);
    }
    return ST_OK;
}

/* A finished wear window (64 bytes): sequence at 0, sample counts of sensors 0 and 1 at 8 and 12,
 * first and last timestamps at 16 and 24, mean pressures at 32 and 40 (0 without samples). */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeFinishWearMonitor(JNIEnv *env, jobject self, jlong handle) {
    processor *p = proc(handle);
    if (!p->wear_enabled) return fail(p, ST_INVALID_STATE, 0);
    p->wear = grow(p->wear, &p->cap_wear, p->n_wear + 1, WEAR_BYTES);
    uint8_t *w = memset(p->wear + p->n_wear * WEAR_BYTES, 0, WEAR_BYTES);
    put64(w, 0, ++p->n_wear);
    put32(w, 8, (int32_t) p->wear_count[0]);
    put32(w, 12, (int32_t) p->wear_count[1]);
    put64(w, 16, p->wear_first_ts);
    put64(w, 24, p->wear_last_ts);
    for (int i = 0; i < 2; i++) putf64(w, 32 + i * 8, p->wear_count[i] ? p->wear_sum[i] / p->wear_count[i] : 0);
    p->wear_count[0] = p->wear_count[1] = 0;
    p->wear_sum[0] = p->wear_sum[1] = 0;
    return ST_OK;
}

/* Status (128): enabled at 8, open window's counts at 16 and 24, last sequence at 32. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyWearMonitor(
    JNIEnv *env, jobject self, jlong handle, jlong afterEventId, jobject status, jobject records, jint capacity,
    jlongArray written) {
    processor *p = proc(handle);
    uint8_t *s = buffer(env, status, 128), *out = capacity > 0 ? buffer(env, records, (jlong) capacity * WEAR_BYTES) : NULL;
    if (s == NULL || (capacity > 0 && out == NULL)) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    layout(s, 128);
    put32(s, 8, p->wear_enabled);
    put64(s, 16, p->wear_count[0]);
    put64(s, 24, p->wear_count[1]);
    put64(s, 32, p->n_wear);
    int n = 0;
    for (int64_t seq = afterEventId < 0 ? 0 : afterEventId; seq < p->n_wear && n < capacity; seq++, n++) {
        memcpy(out + n * WEAR_BYTES, p->wear + seq * WEAR_BYTES, WEAR_BYTES);
    }
    set_long(env, written, 0, n);
    return ST_OK;
}

/* ---- events -------------------------------------------------------------------------------- */

static event *find_event(processor *p, jlong id) {
    return id >= 1 && id <= p->n_events ? &p->events[id - 1] : NULL;
}

/* An event header: id at 8, timestamp 16, type 24, state 28, session namespace 32..47, sample 48,
 * run id 56, stream and calibration epochs 64 and 68, payload size 80. */
static void write_header(const event *e, uint8_t *h) {
    layout(h, HEADER_BYTES);
    put64(h, 8, e->id);
    put64(h, 16, e->timestamp_ms);
    put32(h, 24, e->type);
    put32(h, 28, e->state);
    memcpy(h + 32, e->ns, 16);
    put64(h, 48, e->sample);
    put64(h, 56, e->run_id);
    put32(h, 64, e->stream_epoch);
    put32(h, 68, e->calibration_epoch);
    put64(h, 80, e->payload_size);
}

/* counts[0]: headers not drained yet; counts[1]: headers written. A call without room for all of
 * them writes none and answers -10. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeDrainHeaders(
    JNIEnv *env, jobject self, jlong handle, jobject headers, jint capacity, jlongArray counts) {
    processor *p = proc(handle);
    int pending = pending_events(p);
    set_long(env, counts, 0, pending);
    set_long(env, counts, 1, 0);
    if (capacity < 0) return ST_INVALID_ARGUMENT;
    uint8_t *out = buffer(env, headers, (jlong) capacity * HEADER_BYTES);
    if (pending == 0) return ST_OK;
    if (out == NULL || capacity < pending) return ST_BUFFER_TOO_SMALL;
    int n = 0;
    for (int i = 0; i < p->n_events; i++) {
        if (p->events[i].drained) continue;
        p->events[i].drained = 1;
        write_header(&p->events[i], out + n++ * HEADER_BYTES);
    }
    set_long(env, counts, 1, n);
    return ST_OK;
}

/* A lookup (32): state at 8 (1 pending, 2 acknowledged), type 12, id 16, payload size 24. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeLookupEvent(
    JNIEnv *env, jobject self, jlong handle, jlong eventId, jobject lookup) {
    event *e = find_event(proc(handle), eventId);
    uint8_t *out = buffer(env, lookup, 32);
    if (out == NULL) return ST_BUFFER_TOO_SMALL;
    if (e == NULL) return ST_NOT_FOUND;
    layout(out, 32);
    put32(out, 8, e->state);
    put32(out, 12, e->type);
    put64(out, 16, e->id);
    put64(out, 24, e->payload_size);
    return ST_OK;
}

JNIEXPORT jlong JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeAcquireEvent(
    JNIEnv *env, jobject self, jlong handle, jlong eventId) {
    event *e = find_event(proc(handle), eventId);
    if (e == NULL || e->state != EVENT_PENDING) return 0;
    event *copy = malloc(sizeof(event));
    *copy = *e;
    return (jlong) (intptr_t) copy;
}

/* 1 when this call acknowledged the event, 0 when it already was. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeAckEvent(JNIEnv *env, jobject self, jlong handle, jlong eventId) {
    event *e = find_event(proc(handle), eventId);
    if (e == NULL) return ST_NOT_FOUND;
    if (e->state == EVENT_ACKED) return 0;
    e->state = EVENT_ACKED;
    return 1;
}

static event *ev(jlong handle) { return (event *) (intptr_t) handle; }

JNIEXPORT void JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDestroy(JNIEnv *env, jobject self, jlong handle) {
    free(ev(handle));
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeHeader(JNIEnv *env, jobject self, jlong handle, jobject out) {
    uint8_t *h = buffer(env, out, HEADER_BYTES);
    if (h == NULL) return ST_BUFFER_TOO_SMALL;
    write_header(ev(handle), h);
    return ST_OK;
}

/* sizes[0]: the payload's size; sizes[1]: bytes written. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeCopyPayload(
    JNIEnv *env, jobject self, jlong handle, jobject out, jlongArray sizes) {
    event *e = ev(handle);
    uint8_t *b = buffer(env, out, e->payload_size);
    set_long(env, sizes, 0, e->payload_size);
    set_long(env, sizes, 1, 0);
    if (e->payload_size > 0 && b == NULL) return ST_BUFFER_TOO_SMALL;
    if (b != NULL) memcpy(b, e->payload, e->payload_size);
    set_long(env, sizes, 1, e->payload_size);
    return ST_OK;
}

/* A typed decode copies the payload of an event of that kind. */
static jint decode(JNIEnv *env, jlong handle, jobject out, int32_t type) {
    event *e = ev(handle);
    if (e->type != type) return ST_INVALID_STATE;
    uint8_t *b = buffer(env, out, e->payload_size);
    if (b == NULL) return ST_BUFFER_TOO_SMALL;
    memcpy(b, e->payload, e->payload_size);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeRunStarted(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, EVENT_RUN_STARTED);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeRunFinalized(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, EVENT_RUN_FINALIZED);
}

/* Falls (1, 15), turns (2), metrics (7, 8), plan applied (9), circuits (10, 11) and lifecycle
 * (13) events are never queued by the stand-in. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeFall(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeHistoricalFall(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, 15);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeFallDiagnosticsV3(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, ev(handle)->type == 15 ? 15 : 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeTurn(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, 2);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeLifecycle(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, 13);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodeMetricsCircuit(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, ev(handle)->type == 11 ? 11 : 10);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeMetricsEnvelope(JNIEnv *env, jobject self, jlong handle, jobject out) {
    return decode(env, handle, out, ev(handle)->type == 8 ? 8 : 7);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeCopyMetricHeaders(
    JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity, jlongArray counts) {
    return ST_INVALID_STATE;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeCopyMetricPayload(
    JNIEnv *env, jobject self, jlong handle, jint row, jobject out, jlongArray sizes) {
    return ST_INVALID_STATE;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Event_nativeDecodePlanApplied(
    JNIEnv *env, jobject self, jlong handle, jobject header, jobject base, jint baseCount, jobject optional,
    jint optionalCount, jlongArray counts) {
    return ST_INVALID_STATE;
}

/* ---- read-outs ------------------------------------------------------------------------------ */

static int64_t oldest_point(processor *p) { return p->frames > POINTS ? p->frames - POINTS : 0; }

/* A probability page (32): stream epoch at 8, count 12, next index 16, processed until 24; each
 * sample is a timestamp and a probability (16 bytes). */
static jint probability_page(JNIEnv *env, processor *p, int64_t first, jobject samples, jobject page, jint capacity) {
    uint8_t *s = buffer(env, samples, (jlong) capacity * 16), *g = buffer(env, page, 32);
    if (s == NULL || g == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    int64_t start = first > oldest_point(p) ? first : oldest_point(p);
    int n = 0;
    for (int64_t i = start; i < p->frames && n < capacity; i++, n++) {
        put64(s, n * 16, p->points[i % POINTS].ts);
        putf64(s, n * 16 + 8, p->points[i % POINTS].p);
    }
    layout(g, 32);
    put32(g, 8, p->stream_epoch);
    put32(g, 12, n);
    put64(g, 16, n > 0 ? start + n : first > p->frames ? first : p->frames);
    put64(g, 24, p->frames > 0 ? p->last_frame_ts : 0);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyLatestSkiingProbability(
    JNIEnv *env, jobject self, jlong handle, jobject sample, jobject page) {
    processor *p = proc(handle);
    return probability_page(env, p, p->frames > 0 ? p->frames - 1 : 0, sample, page, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopySkiingProbabilities(
    JNIEnv *env, jobject self, jlong handle, jlong epoch, jlong firstSequence, jobject samples, jobject page,
    jint capacity) {
    processor *p = proc(handle);
    if (epoch != p->stream_epoch) return fail(p, ST_NOT_FOUND, 0);
    return probability_page(env, p, firstSequence, samples, page, capacity);
}

/* GPS state (32): run id at 8, stream epoch 16, samples fed 20, last timestamp 24. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyGpsState(JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 32);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 32);
    put64(o, 8, p->run_id);
    put32(o, 16, p->stream_epoch);
    put32(o, 20, (int32_t) p->gps);
    put64(o, 24, p->gps > 0 ? p->last_gps_ts : 0);
    return ST_OK;
}

/* Segment status (72): namespace 8..23, run id 24, stream epoch 32, session state 36 (1 while a
 * run is under way), input end 40, processed until 48, closed segments 56, open candidate 60,
 * open segment valid if ended now 64. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopySegmentStatus(JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 72);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 72);
    memcpy(o + 8, p->config + CONFIG_NAMESPACE, 16);
    put64(o, 24, p->run_id);
    put32(o, 32, p->stream_epoch);
    put32(o, 36, p->run_active);
    put64(o, 40, p->frames);
    put64(o, 48, p->frames > 0 ? p->last_frame_ts : 0);
    put32(o, 56, p->n_results);
    put32(o, 60, p->run_active);
    put32(o, 64, p->run_active && p->frames > p->run_start_sample);
    return ST_OK;
}

/* Run travel stats (104): run id 8, stream epoch 16, flags 20 (1 run under way), run start 24,
 * input, baro and GPS until 32/40/48, baro and GPS counts 56/60, valid mask 64 (1 vertical drop,
 * 2 distance, 4 max speed), distance source 68 (1 GPS), vertical drop 72, distance 80, max speed
 * 88, GPS time span 96. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyRunTravelStats(JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 104);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 104);
    put64(o, 8, p->run_id);
    put32(o, 16, p->stream_epoch);
    put32(o, 20, p->run_active);
    put64(o, 24, p->run_start_ts);
    put64(o, 32, p->frames > p->run_start_sample ? p->last_frame_ts : 0);
    put64(o, 40, p->run_baro_ts);
    put64(o, 48, p->run_gps_ts);
    put32(o, 56, (int32_t) p->run_baro);
    put32(o, 60, p->n_run_gps);
    put32(o, 64, (p->run_baro > 1) | (p->n_run_gps > 1) << 1 | p->speed_seen << 2);
    put32(o, 68, p->n_run_gps > 1);
    putf64(o, 72, p->vertical_drop);
    putf64(o, 80, p->distance);
    putf64(o, 88, p->max_speed);
    put64(o, 96, p->n_run_gps > 0 ? p->run_gps_ts - p->run_gps_first_ts : 0);
    return ST_OK;
}

/* Calibration observation (152): namespace 8..23, run id 56, stream and calibration epochs 64
 * and 68, session state 76, input end 88, last input timestamp 96; no bundle or hints. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyCalibrationObservation(
    JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 152);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 152);
    memcpy(o + 8, p->config + CONFIG_NAMESPACE, 16);
    put64(o, 56, p->run_id);
    put32(o, 64, p->stream_epoch);
    put32(o, 68, p->calibration_epoch);
    put32(o, 76, p->run_active);
    put64(o, 88, p->frames);
    put64(o, 96, p->frames > 0 ? p->last_frame_ts : 0);
    return ST_OK;
}

/* Local calibration quality (64): calibration epoch 8, session state 12, frames 16, last 24. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCopyLocalCalibrationQuality(
    JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 64);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 64);
    put32(o, 8, p->calibration_epoch);
    put32(o, 12, p->run_active);
    put64(o, 16, p->frames);
    put64(o, 24, p->frames > 0 ? p->last_frame_ts : 0);
    return ST_OK;
}

/* Engine status (296): namespace 8..23, run id 24, stream epoch 32, session state 36, frames,
 * phone, baro and GPS samples 40..71, events queued and pending 72 and 80, results made and
 * unacknowledged 88 and 96, selection epoch 104, last reason 112, wear monitor 116. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCaptureEngineStatus(JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 296);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    layout(o, 296);
    memcpy(o + 8, p->config + CONFIG_NAMESPACE, 16);
    put64(o, 24, p->run_id);
    put32(o, 32, p->stream_epoch);
    put32(o, 36, p->run_active);
    put64(o, 40, p->frames);
    put64(o, 48, p->phone);
    put64(o, 56, p->baro);
    put64(o, 64, p->gps);
    put64(o, 72, p->n_events);
    put64(o, 80, pending_events(p));
    int open = 0;
    for (int i = 0; i < p->n_results; i++) open += !p->results[i].acked;
    put64(o, 88, p->n_results);
    put64(o, 96, open);
    put64(o, 104, p->selection_epoch);
    put32(o, 112, p->last_reason);
    put32(o, 116, p->wear_enabled);
    return ST_OK;
}

/* ---- complete run results ------------------------------------------------------------------ */

static result *find_result(processor *p, jlong id) {
    return id >= 1 && id <= p->n_results && !p->results[id - 1].acked ? &p->results[id - 1] : NULL;
}

static result *copy_result(const result *s) {
    result *copy = malloc(sizeof(result));
    *copy = *s;
    copy->gps = malloc((size_t) s->gps_count * GPS_BYTES + 1);
    memcpy(copy->gps, s->gps, (size_t) s->gps_count * GPS_BYTES);
    return copy;
}

/* The oldest result not yet acknowledged; -19 while there is none. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeCollectCompleteRunResult(
    JNIEnv *env, jobject self, jlong handle, jint limit, jlongArray resultId) {
    processor *p = proc(handle);
    if (limit < 0) return ST_INVALID_ARGUMENT;
    for (int i = 0; i < p->n_results; i++) {
        if (p->results[i].acked) continue;
        p->results[i].attempts++;
        set_long(env, resultId, 0, p->results[i].id);
        return ST_OK;
    }
    return ST_NOT_READY;
}

JNIEXPORT jlong JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeAcquireCompleteRunResult(
    JNIEnv *env, jobject self, jlong handle, jlong resultId) {
    result *s = find_result(proc(handle), resultId);
    return s == NULL ? 0 : (jlong) (intptr_t) copy_result(s);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeAcquireCompleteRunResultChecked(
    JNIEnv *env, jobject self, jlong handle, jlong resultId, jlongArray out) {
    result *s = find_result(proc(handle), resultId);
    if (s == NULL) return ST_NOT_FOUND;
    set_long(env, out, 0, (jlong) (intptr_t) copy_result(s));
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeAckCompleteRunResult(
    JNIEnv *env, jobject self, jlong handle, jlong resultId) {
    result *s = find_result(proc(handle), resultId);
    if (s == NULL) return ST_NOT_FOUND;
    s->acked = 1;
    free(s->gps);
    s->gps = NULL;
    return ST_OK;
}

static result *res(jlong handle) { return (result *) (intptr_t) handle; }

JNIEXPORT void JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeDestroy(JNIEnv *env, jobject self, jlong handle) {
    result *s = res(handle);
    if (s != NULL) free(s->gps);
    free(s);
}

/* A result header (416): result id 8, run id 16, run index 24, split 28, close reason 32, status
 * 36, start and end (exclusive) sample 40 and 48, collect attempts 56, quality 60, stream and
 * calibration epochs 64 and 68, segment, turn, block and stage counts 144..159, message 160. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeHeader(JNIEnv *env, jobject self, jlong handle, jobject out) {
    result *s = res(handle);
    uint8_t *h = buffer(env, out, RESULT_HEADER_BYTES);
    if (h == NULL) return ST_BUFFER_TOO_SMALL;
    layout(h, RESULT_HEADER_BYTES);
    put64(h, 8, s->id);
    put64(h, 16, s->run_id);
    put32(h, 24, s->run_index);
    put32(h, 32, s->close_reason);
    put64(h, 40, s->start_sample);
    put64(h, 48, s->end_sample);
    put32(h, 56, s->attempts);
    put32(h, 64, s->stream_epoch);
    put32(h, 68, s->calibration_epoch);
    put32(h, 144, s->end_sample > s->start_sample);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeGpsCount(JNIEnv *env, jobject self, jlong handle, jobject out) {
    uint8_t *o = buffer(env, out, 4);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    put32(o, 0, res(handle)->gps_count);
    return ST_OK;
}

enum { TABLE_GPS, TABLE_SEGMENTS, TABLE_TURNS, TABLE_BLOCKS, TABLE_STAGES };
static const int record_bytes[] = { GPS_BYTES, 48, 472, 600, 24 };
static const int page_max[] = { 4096, 1024, 1024, 1024, 6 };

static int table_count(const result *s, int table) {
    if (table == TABLE_GPS) return s->gps_count;
    return table == TABLE_SEGMENTS && s->end_sample > s->start_sample;
}

/* A segment (48): start and end (exclusive) sample 0 and 8, stream and calibration epochs 16 and
 * 20; no turns or blocks. */
static void write_record(const result *s, int table, int index, uint8_t *out) {
    if (table == TABLE_GPS) {
        memcpy(out, s->gps + index * GPS_BYTES, GPS_BYTES);
        return;
    }
    memset(out, 0, record_bytes[table]);
    put64(out, 0, s->start_sample);
    put64(out, 8, s->end_sample);
    put32(out, 16, s->stream_epoch);
    put32(out, 20, s->calibration_epoch);
}

/* Copies records first.. of a table, at most capacity of them (a page holds at most page_max);
 * the whole-table form needs room for every record. */
static jint copy_table(JNIEnv *env, jlong handle, int table, jint first, jobject out, jint capacity, jintArray written, int paged) {
    result *s = res(handle);
    int count = table_count(s, table);
    if (first < 0 || first > count || capacity < 0 || (paged && capacity > page_max[table])) return ST_INVALID_ARGUMENT;
    if (!paged && capacity < count) return ST_BUFFER_TOO_SMALL;
    int n = count - first < capacity ? count - first : capacity;
    uint8_t *b = buffer(env, out, (jlong) n * record_bytes[table]);
    if (n > 0 && b == NULL) return ST_BUFFER_TOO_SMALL;
    for (int i = 0; i < n; i++) write_record(s, table, first + i, b + i * record_bytes[table]);
    set_int(env, written, 0, n);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyGps(JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity) {
    return copy_table(env, handle, TABLE_GPS, 0, out, capacity, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyGpsPage(
    JNIEnv *env, jobject self, jlong handle, jint first, jobject out, jint capacity, jintArray written) {
    return copy_table(env, handle, TABLE_GPS, first, out, capacity, written, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopySegments(JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity) {
    return copy_table(env, handle, TABLE_SEGMENTS, 0, out, capacity, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopySegmentsPage(
    JNIEnv *env, jobject self, jlong handle, jint first, jobject out, jint capacity, jintArray written) {
    return copy_table(env, handle, TABLE_SEGMENTS, first, out, capacity, written, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyTurns(JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity) {
    return copy_table(env, handle, TABLE_TURNS, 0, out, capacity, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyTurnsPage(
    JNIEnv *env, jobject self, jlong handle, jint first, jobject out, jint capacity, jintArray written) {
    return copy_table(env, handle, TABLE_TURNS, first, out, capacity, written, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyBlocks(JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity) {
    return copy_table(env, handle, TABLE_BLOCKS, 0, out, capacity, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyBlocksPage(
    JNIEnv *env, jobject self, jlong handle, jint first, jobject out, jint capacity, jintArray written) {
    return copy_table(env, handle, TABLE_BLOCKS, first, out, capacity, written, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25RunResult_nativeCopyStages(JNIEnv *env, jobject self, jlong handle, jobject out, jint capacity) {
    return copy_table(env, handle, TABLE_STAGES, 0, out, capacity, NULL, 0);
}

/* ---- recordings ---------------------------------------------------------------------------- */

static recording *find_recording_dir(const char *dir) {
    for (recording *r = recordings; r != NULL; r = r->next) if (strcmp(r->dir, dir) == 0) return r;
    return NULL;
}

/* The recording whose journals the config names: in its owner child, or for a discovery scan in
 * the recording directory itself. */
static recording *find_recording_config(const uint8_t *config, int scan) {
    char path[CONFIG_PATH_BYTES + 600];
    for (recording *r = recordings; r != NULL; r = r->next) {
        if (scan) snprintf(path, sizeof path, "%s/sequence.journal", r->dir);
        else snprintf(path, sizeof path, "%s/%s/sequence.journal", r->dir, r->owner);
        if (strncmp(path, (const char *) config + CONFIG_SEQUENCE, CONFIG_PATH_BYTES) == 0) return r;
    }
    return NULL;
}

/* The processor that holds the recording, else the state the last one left. */
static processor *state_of(const recording *r) { return r->live != NULL ? r->live : r->journal; }

/* The replies of create-local, the reports, recovery and rollover: recording id at 8, generation
 * at 16, owner child at 24 (65 bytes, NUL-terminated). */
static void recording_reply(uint8_t *out, int size, const recording *r, int64_t generation) {
    layout(out, size);
    put64(out, 8, r->id);
    put64(out, 16, generation);
    memcpy(out + 24, r->owner, 65);
}

/* The command names the recording directory at 16 (512 bytes) and the owner child at 657 (65
 * bytes), each NUL-terminated. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingCreateLocal(
    JNIEnv *env, jclass cls, jobject config, jobject command, jobject out, jlongArray created) {
    uint8_t *c = buffer(env, config, CONFIG_BYTES), *m = buffer(env, command, 728), *o = buffer(env, out, 128);
    if (!valid_header(c, CONFIG_BYTES) || m == NULL || o == NULL) return ST_INVALID_ARGUMENT;
    if (m[16] == 0 || memchr(m + 16, 0, 512) == NULL || m[657] == 0 || memchr(m + 657, 0, 65) == NULL) {
        return ST_INVALID_ARGUMENT;
    }
    if (find_recording_dir((const char *) m + 16) != NULL) return ST_INVALID_STATE;
    recording *r = calloc(1, sizeof(recording));
    strcpy(r->dir, (const char *) m + 16);
    memcpy(r->owner, m + 657, 65);
    r->id = next_recording_id++;
    memcpy(r->config, c, CONFIG_BYTES);
    r->next = recordings;
    recordings = r;
    recording_reply(o, 128, r, 1);
    r->live = new_processor(c, r);
    set_long(env, created, 0, (jlong) (intptr_t) r->live);
    return ST_OK;
}

/* A descriptor (3640): recording id at 8, reason at 24 (0: compatible), its config at 272. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeReadRecordingDescriptor(
    JNIEnv *env, jclass cls, jstring directory, jobject out) {
    uint8_t *o = buffer(env, out, DESCRIPTOR_BYTES);
    if (directory == NULL || o == NULL) return ST_INVALID_ARGUMENT;
    const char *dir = (*env)->GetStringUTFChars(env, directory, NULL);
    recording *r = find_recording_dir(dir);
    (*env)->ReleaseStringUTFChars(env, directory, dir);
    if (r == NULL) return ST_NOT_FOUND;
    layout(o, DESCRIPTOR_BYTES);
    put64(o, 8, r->id);
    memcpy(o + DESCRIPTOR_CONFIG, r->config, CONFIG_BYTES);
    return ST_OK;
}

/* The reason of the last incompatible recording; the stand-in finds none incompatible. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingFailureReason(JNIEnv *env, jclass cls, jobject command) {
    return 0;
}

/* Owner record (120, a discovery scan of the recording directory), recovery state (128) and
 * history page (168) of the owner child's journals: the recording reply; a history page adds the
 * run id at 96, its stream epoch 104, run under way 108, frames 112, events 120, complete results
 * 128, and 1 at 136 while a processor holds the recording. The query is not read. */
static jint recording_report(JNIEnv *env, jobject config, jobject query, jobject out, int size, int scan) {
    uint8_t *c = buffer(env, config, CONFIG_BYTES), *o = buffer(env, out, size);
    if (!valid_header(c, CONFIG_BYTES) || buffer(env, query, 656) == NULL || o == NULL) return ST_INVALID_ARGUMENT;
    recording *r = find_recording_config(c, scan);
    if (r == NULL) return ST_NOT_FOUND;
    processor *s = state_of(r);
    recording_reply(o, size, r, s->generation);
    if (size < 168) return ST_OK;
    put64(o, 96, s->run_id);
    put32(o, 104, s->stream_epoch);
    put32(o, 108, s->run_active);
    put64(o, 112, s->frames);
    put64(o, 120, s->n_events);
    put64(o, 128, s->n_results);
    put32(o, 136, r->live != NULL);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeInspectRecordingHistory(
    JNIEnv *env, jclass cls, jobject config, jobject query, jobject page) {
    return recording_report(env, config, query, page, 168, 0);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeLocateRecordingOwner(
    JNIEnv *env, jclass cls, jobject config, jobject query, jobject out) {
    return recording_report(env, config, query, out, 120, 1);
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeOpenRecordingRecovery(
    JNIEnv *env, jclass cls, jobject config, jobject query, jobject state, jlongArray created) {
    int status = recording_report(env, config, query, state, 128, 0);
    if (status != ST_OK) return status;
    recovery *v = calloc(1, sizeof(recovery));
    v->recording = find_recording_config(buffer(env, config, CONFIG_BYTES), 0);
    set_long(env, created, 0, (jlong) (intptr_t) v);
    return ST_OK;
}

static recovery *rec(jlong handle) { return (recovery *) (intptr_t) handle; }

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingRecoveryLastErrorReason(JNIEnv *env, jclass cls, jlong handle) {
    return rec(handle)->last_reason;
}

/* Prepare and finish (128): the recording reply with the journal's run id at 96 and frames at
 * 104; -17 while a processor holds the recording. */
static jint recovery_reply(JNIEnv *env, recovery *v, jobject out) {
    uint8_t *o = buffer(env, out, 128);
    if (o == NULL) return ST_BUFFER_TOO_SMALL;
    recording *r = v->recording;
    if (r->live != NULL || r->journal == NULL) return ST_INVALID_STATE;
    recording_reply(o, 128, r, r->journal->generation);
    put64(o, 96, r->journal->run_id);
    put64(o, 104, r->journal->frames);
    return ST_OK;
}

JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingRecoveryPrepare(
    JNIEnv *env, jclass cls, jlong handle, jobject out) {
    jint status = recovery_reply(env, rec(handle), out);
    rec(handle)->prepared = status == ST_OK;
    return status;
}

/* Finishing a prepared recovery hands the journal's state to a new processor. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingRecoveryFinish(
    JNIEnv *env, jclass cls, jlong handle, jobject out, jlongArray created) {
    recovery *v = rec(handle);
    if (!v->prepared) return ST_INVALID_STATE;
    jint status = recovery_reply(env, v, out);
    if (status != ST_OK) return status;
    v->recording->live = v->recording->journal;
    v->recording->journal = NULL;
    set_long(env, created, 0, (jlong) (intptr_t) v->recording->live);
    return ST_OK;
}

JNIEXPORT void JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingRecoveryClose(JNIEnv *env, jclass cls, jlong handle) {
    free(rec(handle));
}

/* The processor's state moves to a new handle on the next config and to the owner child that the
 * command names at 137 (65 bytes, NUL-terminated); the old handle is gone. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingRollover(
    JNIEnv *env, jobject self, jlong handle, jobject currentConfig, jobject nextConfig, jobject command, jobject out,
    jlongArray created) {
    processor *p = proc(handle);
    uint8_t *next = buffer(env, nextConfig, CONFIG_BYTES), *m = buffer(env, command, 208), *o = buffer(env, out, 112);
    if (!valid_header(next, CONFIG_BYTES) || m == NULL || memchr(m + 137, 0, 65) == NULL || o == NULL) {
        return fail(p, ST_INVALID_ARGUMENT, 0);
    }
    if (p->recording == NULL) return fail(p, ST_INVALID_STATE, 0);
    processor *moved = malloc(sizeof(processor));
    *moved = *p;
    free(p);
    memcpy(moved->config, next, CONFIG_BYTES);
    moved->generation++;
    moved->recording->live = moved;
    memcpy(moved->recording->owner, m + 137, 65);
    recording_reply(o, 112, moved->recording, moved->generation);
    set_long(env, created, 0, (jlong) (intptr_t) moved);
    return ST_OK;
}

/* ---- recording lanes ----------------------------------------------------------------------- */

/* The recording's run, when the session (run) id and stream epoch are its own. */
static int lane_run(processor *p, int64_t session, int32_t epoch) {
    return p->recording != NULL && p->run_count > 0 && p->run_id == session && p->stream_epoch == epoch;
}

/* A lifecycle payload (56): stream epoch 8, timestamp 16, sample 24, kind 32 (1: stream epoch),
 * action 36 (the epoch operation), epoch reason 40; no rejected input (44..55). */
static void lifecycle_event(processor *p, int64_t ts, int32_t action, int32_t reason) {
    event *e = queue_event(p, EVENT_LIFECYCLE, ts);
    uint8_t *b = layout(e->payload, 56);
    e->payload_size = 56;
    put32(b, 8, p->stream_epoch);
    put64(b, 16, ts);
    put64(b, 24, p->frames);
    put32(b, 32, 1);
    put32(b, 36, action);
    put32(b, 40, reason);
}

/* An epoch command (48, version 2): session (run) id at 8, stream epoch 16, operation 20, timestamp
 * 24, calibration epoch 32, epoch reason 36. 1 begins the session's run at the epoch, 2 advances the
 * run to a later epoch and reopens its input, 3 closes the epoch's input, 5 aborts the run; 2 and 3
 * queue a lifecycle event, 5 a run-aborted one (run id at 8 of 16 bytes). The reply is a feed
 * result. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingEpoch(
    JNIEnv *env, jobject self, jlong handle, jobject input, jobject out) {
    processor *p = proc(handle);
    uint8_t *c = buffer(env, input, 48), *r = buffer(env, out, FEED_RESULT_BYTES);
    if (c == NULL || r == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    int64_t session = get64(c, 8), ts = get64(c, 24);
    int32_t epoch = get32(c, 16), op = get32(c, 20), before = p->stream_epoch, queued = p->n_events;
    if (p->recording == NULL) return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    if (op == 1) {
        if (epoch == 0) return fail(p, ST_INVALID_ARGUMENT, 0);
        p->stream_epoch = epoch;
        jint status = begin_run(p, ts, session, get32(c, 32));
        if (status != ST_OK) {
            p->stream_epoch = before;
            return status;
        }
        p->rec_closed = 0;
    } else if (!p->run_active || p->run_id != session) {
        return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    } else if (op == 2) {
        if ((uint32_t) epoch <= (uint32_t) before) return fail(p, ST_INVALID_ARGUMENT, 0);
        p->stream_epoch = epoch;
        p->rec_closed = 0;
        lifecycle_event(p, ts, op, get32(c, 36));
    } else if (epoch != before) {
        return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    } else if (op == 3) {
        p->rec_closed = 1;
        lifecycle_event(p, ts, op, get32(c, 36));
    } else {
        p->run_active = 0;
        event *e = queue_event(p, EVENT_RUN_ABORTED, ts);
        put64(layout(e->payload, 16), 8, session);
        e->payload_size = 16;
    }
    feed_result(p, r, 0, 0, p->n_events - queued);
    return fail(p, ST_OK, 0);
}

/* An append (input 40: session at 16, first sample index 24, stream epoch 32) feeds the run's open
 * epoch as feed, feedBaro and feedGps do: kind 1 frames after their phone packets, 2 baro, 3 GPS.
 * The first sample index must be the lane's input end. The reply is a feed result. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingAppend(
    JNIEnv *env, jobject self, jlong handle, jint kind, jobject input, jobject samples, jobject packets, jint count,
    jobject out, jobject rejects) {
    processor *p = proc(handle);
    uint8_t *c = buffer(env, input, 40), *r = buffer(env, out, FEED_RESULT_BYTES), *rej = buffer(env, rejects, REJECT_BYTES);
    if (c == NULL || r == NULL || rej == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (!p->run_active || p->rec_closed || !lane_run(p, get64(c, 16), get32(c, 32))) {
        return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    }
    if (get64(c, 24) != (kind == 1 ? p->frames : kind == 2 ? p->baro : p->gps)) {
        return fail(p, ST_INVALID_ARGUMENT, REASON_INVALID_SAMPLE_INDEX);
    }
    jint status;
    if (kind == 1) {
        status = packets == NULL ? ST_OK : Java_com_aldavio_ski25_Ski25Processor_nativeFeedPhone(env, self, handle, packets, count, rejects);
        return status != ST_OK ? status : Java_com_aldavio_ski25_Ski25Processor_nativeFeedFrames(env, self, handle, samples, count, out, rejects);
    }
    status = kind == 2 ? Java_com_aldavio_ski25_Ski25Processor_nativeFeedBaro(env, self, handle, samples, count, rejects)
        : Java_com_aldavio_ski25_Ski25Processor_nativeFeedGps(env, self, handle, samples, count, rejects);
    feed_result(p, r, count, get64(rej, 24), 0);
    return status;
}

/* A control reply (168): session (run) id 8, stream epoch 16, operation 20, run under way 24, epoch
 * input closed 28, input end 32, processed watermark 40, baro and GPS input 48 and 56, last frame
 * timestamp 64, events queued and pending 72 and 80, complete results 88, the oldest one not yet
 * acknowledged 96 (0: none), generation 104. */
static jint control_reply(processor *p, uint8_t *o, int32_t op) {
    layout(o, 168);
    put64(o, 8, p->run_id);
    put32(o, 16, p->stream_epoch);
    put32(o, 20, op);
    put32(o, 24, p->run_active);
    put32(o, 28, p->rec_closed);
    put64(o, 32, p->frames);
    put64(o, 40, p->processed);
    put64(o, 48, p->baro);
    put64(o, 56, p->gps);
    put64(o, 64, p->frames > 0 ? p->last_frame_ts : 0);
    put64(o, 72, p->n_events);
    put64(o, 80, pending_events(p));
    put64(o, 88, p->n_results);
    for (int i = p->n_results - 1; i >= 0; i--) if (!p->results[i].acked) put64(o, 96, p->results[i].id);
    put64(o, 104, p->generation);
    return fail(p, ST_OK, 0);
}

/* Control (input 40: operation 8, count 12, session 16, first index 24, stream epoch 32) on the
 * session's epoch: pump (1) and advance (2) move the processed watermark forward to the first
 * index, which the input must have reached (else -19); the other operations report. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingControl(
    JNIEnv *env, jobject self, jlong handle, jobject input, jobject out) {
    processor *p = proc(handle);
    uint8_t *c = buffer(env, input, 40), *o = buffer(env, out, 168);
    if (c == NULL || o == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (!lane_run(p, get64(c, 16), get32(c, 32))) return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    int32_t op = get32(c, 8);
    int64_t index = get64(c, 24);
    if (op == 1 || op == 2) {
        if (index > p->frames) return fail(p, ST_NOT_READY, 0);
        if (index < p->processed) return fail(p, ST_INVALID_ARGUMENT, REASON_INVALID_SAMPLE_INDEX);
        p->processed = index;
    }
    return control_reply(p, o, op);
}

/* End (the control input) ends the session's run at its input end, the first index, with the kind
 * as close reason; the reply is the control reply. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingEnd(
    JNIEnv *env, jobject self, jlong handle, jobject input, jint kind, jobject out) {
    processor *p = proc(handle);
    uint8_t *c = buffer(env, input, 40), *o = buffer(env, out, 168);
    if (c == NULL || o == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (!p->run_active || !lane_run(p, get64(c, 16), get32(c, 32))) {
        return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    }
    if (get64(c, 24) != p->frames) return fail(p, ST_INVALID_ARGUMENT, REASON_INVALID_SAMPLE_INDEX);
    end_run(p, kind);
    p->processed = p->frames;
    return control_reply(p, o, get32(c, 8));
}

/* Bootstrap takes a session's full records into this segment in steps, each after the one before
 * for the same session: prepare (1: first record id at 24 and count at 36 of the input, within the
 * frames fed), prepare-begin (3, at a stream epoch), activate-begin (4, the same epoch), copy (7);
 * a step out of order answers -17. Reply (64): session 8, first record 16, count 24, epoch 32,
 * step 36, records copied 40. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingBootstrap(
    JNIEnv *env, jobject self, jlong handle, jobject input, jobject out) {
    processor *p = proc(handle);
    uint8_t *c = buffer(env, input, 40), *o = buffer(env, out, 64);
    if (c == NULL || o == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (p->recording == NULL) return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    int32_t op = get32(c, 8), epoch = get32(c, 32);
    int64_t session = get64(c, 16), first = get64(c, 24), count = (uint32_t) get32(c, 36);
    if (op == 1) {
        if (p->boot_step != 0 && p->boot_step != 7) return fail(p, ST_INVALID_STATE, 0);
        if (first + count > p->frames) return fail(p, ST_NOT_FOUND, REASON_INVALID_SAMPLE_INDEX);
        p->boot_session = session;
        p->boot_record = first;
        p->boot_count = count;
        p->boot_copied = 0;
    } else {
        int32_t before = op == 3 ? 1 : op == 4 ? 3 : 4;
        if (p->boot_step != before || p->boot_session != session || (op != 3 && epoch != p->boot_epoch)) {
            return fail(p, ST_INVALID_STATE, 0);
        }
        if (op == 7) p->boot_copied = p->boot_count;
    }
    p->boot_epoch = epoch;
    p->boot_step = op;
    layout(o, 64);
    put64(o, 8, session);
    put64(o, 16, p->boot_record);
    put64(o, 24, p->boot_count);
    put32(o, 32, epoch);
    put32(o, 36, op);
    put64(o, 40, p->boot_copied);
    return fail(p, ST_OK, 0);
}

/* Local diagnostics (208): recording id 8, generation 16, run id 24, stream epoch 32, epoch input
 * closed 36, frames, baro and GPS input 40/48/56, processed watermark 64, bootstrap step 72 and
 * records copied 80, events 88, complete results 96, owner child 104 (65 bytes). */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingLocalDiagnostics(
    JNIEnv *env, jobject self, jlong handle, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 208);
    if (o == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (p->recording == NULL) return fail(p, ST_INVALID_STATE, REASON_SESSION_STATE_UNAVAILABLE);
    layout(o, 208);
    put64(o, 8, p->recording->id);
    put64(o, 16, p->generation);
    put64(o, 24, p->run_id);
    put32(o, 32, p->stream_epoch);
    put32(o, 36, p->rec_closed);
    put64(o, 40, p->frames);
    put64(o, 48, p->baro);
    put64(o, 56, p->gps);
    put64(o, 64, p->processed);
    put32(o, 72, p->boot_step);
    put64(o, 80, p->boot_copied);
    put64(o, 88, p->n_events);
    put64(o, 96, p->n_results);
    memcpy(o + 104, p->recording->owner, 65);
    return fail(p, ST_OK, 0);
}

/* Barometer state (48) of a session's epoch: generation 8, run id 16, the run's baro samples 24,
 * the last one's timestamp 32, stream epoch 40, input closed 44; -13 for another session or epoch. */
JNIEXPORT jint JNICALL Java_com_aldavio_ski25_Ski25Processor_nativeRecordingBaroState(
    JNIEnv *env, jobject self, jlong handle, jlong sessionId, jlong streamEpoch, jobject out) {
    processor *p = proc(handle);
    uint8_t *o = buffer(env, out, 48);
    if (o == NULL) return fail(p, ST_BUFFER_TOO_SMALL, 0);
    if (!lane_run(p, sessionId, (int32_t) streamEpoch)) return fail(p, ST_NOT_FOUND, 0);
    layout(o, 48);
    put64(o, 8, p->generation);
    put64(o, 16, p->run_id);
    put64(o, 24, p->run_baro);
    put64(o, 32, p->run_baro_ts);
    put32(o, 40, p->stream_epoch);
    put32(o, 44, !p->run_active || p->rec_closed);
    return fail(p, ST_OK, 0);
}
