/*
 * Exercises Ski25Processor directly through its whole lifecycle: staging a plan before a run can
 * begin, feeding frames and sensor batches, draining and acknowledging events, and collecting,
 * paging and acknowledging the complete run result. Inputs are packed by Ski25InputBuffers and
 * results are read from buffers at fixed byte offsets. Other cases cover the order a run needs,
 * argument checks that throw before the processor is reached, conversion of a bad status into a
 * Ski25CalibrationException, and decoding of a hand-built issue batch.
 */
package com.aldavio.ski25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The processor API used directly, as the engine plug-in uses it, on the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Ski25ProcessorTest {
    private static final Ski25InputBuffers INPUT = Ski25InputBuffers.INSTANCE;

    /**
     * Each test opens its own processor from the default config, built from three fixed paths and
     * a fresh 16-byte array.
     */
    private static Ski25Processor open() {
        return Ski25Processor.create(Ski25NativeBuilders.defaultConfig(
            "/data/ski/runtime_manifest.json", "/data/ski/sequence.journal", "/data/ski/events.journal", new byte[16]));
    }

    /**
     * Every frame carries the same foot sample on both sides and only the timestamps differ, so
     * callers must pass them in ascending order.
     */
    private static ByteBuffer frames(long... timestamps) {
        Ski25FootSample foot = new Ski25FootSample(
            new double[] {0, 0, 9.81}, new double[] {40, 0, 0}, new double[] {1, 0, 0, 0});
        Ski25PairedFrame[] rows = new Ski25PairedFrame[timestamps.length];
        for (int i = 0; i < rows.length; i++) rows[i] = new Ski25PairedFrame(timestamps[i], foot, foot);
        return INPUT.frames(List.of(rows));
    }

    /**
     * Both steps must answer STATUS_OK, so calling this on a processor that already has a run in
     * progress fails here. The int slot given to stageTrainingPlan is not read.
     */
    private static void stagePlanAndBegin(Ski25Processor processor, long timestampMs, long runId) {
        ByteBuffer plan = Ski25NativeBuilders.emptyPlan().turnMetric("tempo", "1.0.0").build();
        assertEquals(Ski25Processor.STATUS_OK, processor.stageTrainingPlan(plan, new int[1]));
        assertEquals(Ski25Processor.STATUS_OK, processor.beginRunDetailed(timestampMs, runId, 1).getStatus());
    }

    @Test
    public void runStartedEventIsDrainedAcquiredAndDecoded() {
        try (Ski25Processor processor = open()) {
            Ski25BeginRunResult unplanned = processor.beginRunDetailed(1000, 7, 1);
            // Beginning before any plan is staged is refused with invalid state, and the reason is
            // named plan_not_configured.
            assertEquals(Ski25Processor.STATUS_INVALID_STATE, unplanned.getStatus());
            assertEquals("plan_not_configured", Ski25Processor.errorReasonName(unplanned.getReason()));

            ByteBuffer result = INPUT.zeroedFeedResult();
            // Frames are accepted with no run in progress; the long at offset 24 of the result
            // counts the two frames fed.
            assertEquals(0, processor.feedFrames(frames(900, 950), 2, result, INPUT.zeroedReject()));
            assertEquals(2, result.getLong(24));
            // Frames at 900 and 950 took sample indices 0 and 1, so the run begun here starts at
            // index 2, which getStartSample confirms below.
            stagePlanAndBegin(processor, 1000, 7);
            List<Ski25BaroSample> baro = List.of(new Ski25BaroSample(1000, 1000f), new Ski25BaroSample(1040, 1001f));
            assertEquals(0, processor.feedBaro(INPUT.baro(baro), 2, INPUT.zeroedReject()));

            long[] counts = new long[2];
            // With no buffer and a capacity of 0 the call reports BUFFER_TOO_SMALL but still
            // writes the pending header count into counts[0], so a caller can size its buffer
            // before draining.
            assertEquals(Ski25Processor.STATUS_BUFFER_TOO_SMALL, processor.drainHeaders(null, 0, counts));
            assertEquals(1, counts[0]);
            // 120 bytes holds the single pending header; counts[1] then receives how many headers
            // were written.
            ByteBuffer headers = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(0, processor.drainHeaders(headers, 1, counts));
            assertEquals(1, counts[1]);
            assertEquals(4, headers.getInt(24));
            long eventId = headers.getLong(8);
            // The event is acquired by the id taken from its header and closed when the block
            // ends, before it is acknowledged.
            try (Ski25Event event = processor.acquireEvent(eventId)) {
                Ski25RunStartedPayload started = Ski25TypedEventPayloadKt.typedRunStarted(event);
                assertEquals(7, started.getRunId());
                assertEquals(2, started.getStartSample());
                assertEquals(1000, started.getStartTimestampMs());
                assertEquals(1, started.getSelectionEpoch());
            }
            assertEquals(1, processor.ackEvent(eventId));
        }
    }

    @Test
    public void completeRunResultIsCollectedPagedAndAcknowledged() {
        // Not in try-with-resources, because the processor is closed explicitly near the end and
        // then used once more to check that calls throw after close.
        Ski25Processor processor = open();
        stagePlanAndBegin(processor, 1000, 7);
        assertEquals(0, processor.feedFrames(frames(1000, 1010, 1020), 3, INPUT.zeroedFeedResult(), INPUT.zeroedReject()));
        List<Ski25GpsSample> gps = List.of(
            new Ski25GpsSample(1000, 47.0, 11.0, 8.0, 3.0, null),
            new Ski25GpsSample(2000, 47.001, 11.0, null, null, null));
        assertEquals(0, processor.feedGps(INPUT.gps(gps), 2, INPUT.zeroedReject()));
        long[] resultId = new long[1];
        // Until the run ends there is no complete result to collect.
        assertEquals(Ski25Processor.STATUS_NOT_READY, processor.collectCompleteRunResult(0, resultId));

        ByteBuffer end = INPUT.zeroedFeedResult();
        assertEquals(0, processor.endRunDetailed(2, end).getStatus());
        assertEquals(0, end.getLong(64));
        // After the run ends the result's id is written into resultId[0], and that id is used to
        // acquire and later acknowledge it.
        assertEquals(0, processor.collectCompleteRunResult(0, resultId));
        try (Ski25RunResult result = processor.acquireCompleteRunResult(resultId[0])) {
            ByteBuffer header = ByteBuffer.allocateDirect(416);
            assertEquals(0, result.header(header));
            assertEquals(resultId[0], header.getLong(8));
            assertEquals(7, header.getLong(16));
            assertEquals(2, header.getInt(32));
            // The long at offset 48 is 3, the number of frames fed during the run, and the first
            // segment below also ends at 3.
            assertEquals(3, header.getLong(48));
            assertEquals(1, header.getInt(144));
            int[] written = new int[1];
            ByteBuffer segment = ByteBuffer.allocateDirect(48);
            assertEquals(0, result.copySegmentsPage(0, segment, 1, written));
            assertEquals(1, written[0]);
            assertEquals(3, segment.getLong(8));
            ByteBuffer count = ByteBuffer.allocateDirect(4);
            assertEquals(0, result.gpsCount(count));
            assertEquals(2, count.getInt(0));
            ByteBuffer page = ByteBuffer.allocateDirect(56);
            // Paging from index 1 with room for one record returns the second GPS sample,
            // timestamp 2000 and latitude 47.001.
            assertEquals(0, result.copyGpsPage(1, page, 1, written));
            assertEquals(2000, page.getLong(0));
            assertEquals(47.001, page.getDouble(8), 0);
        }
        assertEquals(0, processor.ackCompleteRunResult(resultId[0]));
        // Once acknowledged the result is not handed out again and collect returns to NOT_READY.
        assertEquals(Ski25Processor.STATUS_NOT_READY, processor.collectCompleteRunResult(0, resultId));
        processor.close();
        // After close, calls on the processor throw IllegalStateException.
        assertThrows(IllegalStateException.class, processor::lastErrorReason);
    }

    @Test
    public void nonOkStatusBecomesCalibrationException() {
        try (Ski25Processor processor = open()) {
            // No result with id 42 exists, so the checked variant throws rather than returning the
            // NOT_FOUND status.
            Ski25CalibrationException error = assertThrows(
                Ski25CalibrationException.class, () -> processor.acquireCompleteRunResultChecked(42));
            assertEquals(Ski25Processor.STATUS_NOT_FOUND, error.getStatus());
        }
    }

    @Test
    public void argumentsAreCheckedBeforeTheNativeCall() {
        try (Ski25Processor processor = open()) {
            // A heap buffer, in default big-endian order, is refused with
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> processor.feedFrames(
                ByteBuffer.allocate(168), 1, INPUT.zeroedFeedResult(), INPUT.zeroedReject()));
            ByteBuffer command = ByteBuffer.allocateDirect(48).order(ByteOrder.LITTLE_ENDIAN);
            // The command has size 48 and version 2 and holds 4 at offset 20, the field where the
            // plugin test's epoch commands put their operation; the output buffer is direct but
            // left in big-endian order.
            command.putInt(0, 48).putInt(4, 2).putInt(20, 4);
            assertThrows(IllegalArgumentException.class,
                () -> processor.recordingEpoch(command, ByteBuffer.allocateDirect(88)));
        }
    }

    @Test
    public void issueBatchReportingAllEightIssuesIsDecoded() {
        String[] ids = {"issue_lacking_early_edge_change", "issue_lacking_top_half", "issue_edge_swing", "issue_turn_asymmetry",
            "issue_turn_hesitation", "issue_edge_judder", "issue_kicking_back_foot", "issue_closure_asymmetry"};
        // A 72-byte header followed by 104-byte reports: version 2 at offset 0, a long 1 at 4, 50
        // at 12, 2 at 52 and the report count 8 at 64, so the buffer is 72 + 8 × 104 = 904 bytes.
        ByteBuffer batch = ByteBuffer.allocate(72 + ids.length * 104).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0, 2).putLong(4, 1).putInt(12, 50).putInt(52, 2).putInt(64, ids.length);
        for (int i = 0; i < ids.length; i++) {
            int offset = 72 + i * 104;
            // Each report holds its index at offset 0 and a flag at offset 100, set only for the
            // fourth. That report starts at 72 + 3 × 104 = 384, so its flag sits at 484.
            batch.putInt(offset, i).putInt(offset + 100, i == 3 ? 1 : 0);
            // The issue id is written one byte per character from offset 4 and ends at the first
            // zero byte left by allocation.
            for (int c = 0; c < ids[i].length(); c++) batch.put(offset + 4 + c, (byte) ids[i].charAt(c));
        }
        assertEquals(8, Ski25IssueV2Decoder.INSTANCE.decode(batch).getReports().size());
    }
}
