/*
 * Drives the device-management plug-in through the console against the in-memory device. It runs a
 * firmware upgrade and then lists the installed image, runs a failed upgrade and reads its log
 * back, and runs a file upload through pause, resume, status and cancel. It also checks how device
 * errors and malformed messages are answered. Requests are encoded protobuf messages turned into
 * JSON by the console. The bytes helper picks the payloads of replies, events or messages back out
 * of the printed lines for decoding with the matching adapter or codec.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.proto.messages.ImageOperation;
import app.proto.messages.LengthPrefixWidth;
import app.proto.messages.ProtoImage;
import app.proto.messages.ProtoImageSlot;
import app.proto.messages.ProtoListImagesResponse;
import app.proto.messages.ProtoLogMessage;
import app.proto.messages.ProtoLogMessageStreamArg;
import app.proto.messages.ProtoProgressUpdateStreamArg;
import app.proto.messages.ProtoReadLogCallArguments;
import app.proto.messages.ProtoReadMessagesResponse;
import app.proto.messages.ProtoTestConfirm;
import app.proto.messages.TestConfirmMode;
import app.proto.messages.UpdateStateChangesStreamArg;
import app.proto.messages.UpdateWithImageCallArguments;

import com.app.heygo.start.Console;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device-management plug-in's jobs, from the start, against the in-memory device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
    private static final String NAME = "com.app.heygo/device_management";
    /**
     * Forty bytes, zero except for 1, 2 and 3 at offsets 20 to 22; the device is expected to list
     * version "1.2.3" for this image.
     */
    private static final byte[] IMAGE = new byte[40];

    static {
        IMAGE[20] = 1;
        IMAGE[21] = 2;
        IMAGE[22] = 3;
    }

    private static String update(String device, ByteString hash, TestConfirmMode mode) {
        // The hash is null for the successful upgrade, and the device then lists the SHA-256 of
        // the image bytes.
        ProtoImage image = new ProtoImage(0, null, hash, ByteString.of(IMAGE), ByteString.EMPTY);
        ProtoTestConfirm settings = new ProtoTestConfirm(1000L, false, 0L, LengthPrefixWidth.DISABLED, 16L, mode, ByteString.EMPTY);
        return NAME + "/methods update " + Console.toJson(new UpdateWithImageCallArguments(device, List.of(image), settings, ByteString.EMPTY).encode());
    }

    private static List<String> run(Console console, String... lines) throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(console.execute(line));
        }
        return out;
    }

    /** The bytes of the replies, events or messages on [channel] (a reply where it is null). */
    private static List<byte[]> bytes(List<String> out, String channel) throws Exception {
        List<byte[]> found = new ArrayList<>();
        for (String line : out) {
            JSONObject json = new JSONObject(line);
            // A null channel matches lines with exactly one key, which are the replies. Otherwise
            // a line matches on its event key, falling back to its message key.
            if (channel == null ? json.length() == 1 : channel.equals(json.optString("event", json.optString("message")))) {
                // The payload sits under value when present, else under success.
                found.add((byte[]) Console.fromJson(json.has("value") ? json.get("value") : json.get("success")));
            }
        }
        return found;
    }

    @Test
    public void upgradeStepsThroughItsStatesAndTheDeviceListsTheNewImage() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + NAME + "/update_state_events", "listen " + NAME + "/update_progress_events",
                update("00:11:22:33:44:01", null, TestConfirmMode.TEST_AND_CONFIRM), "wait 2000");
        List<String> states = new ArrayList<>();
        for (byte[] event : bytes(out, NAME + "/update_state_events")) {
            states.add(UpdateStateChangesStreamArg.ADAPTER.decode(event).getUpdateStateChanges().getNewState().name());
        }
        assertEquals(List.of("VALIDATE", "UPLOAD", "TEST", "RESET", "CONFIRM", "SUCCESS"), states);
        List<Long> sent = new ArrayList<>();
        for (byte[] event : bytes(out, NAME + "/update_progress_events")) {
            sent.add(ProtoProgressUpdateStreamArg.ADAPTER.decode(event).getProgressUpdate().getBytesSent());
        }
        // The 40-byte image goes out in steps of 16, with a last step of 8.
        assertEquals(List.of(16L, 32L, 40L), sent);

        byte[] reply = bytes(console.execute(NAME + "/methods listImages \"00:11:22:33:44:01\""), null).get(0);
        List<ProtoImageSlot> images = ProtoListImagesResponse.Companion.getADAPTER().decode(reply).getImages();
        assertEquals(1, images.size());
        assertEquals(0L, images.get(0).getSlot());
        assertEquals("1.2.3", images.get(0).getVersion());
        assertEquals(ByteString.of(IMAGE).sha256(), images.get(0).getHash());
        assertTrue(images.get(0).getActive() && images.get(0).getConfirmed());
    }

    @Test
    public void aFailedUpgradeIsReportedAndItsLogReadsBackOnce() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + NAME + "/update_state_events", "listen " + NAME + "/log_events",
                update("00:11:22:33:44:02", ByteString.of(new byte[32]), TestConfirmMode.TEST_ONLY), "wait 1000");
        List<byte[]> states = bytes(out, NAME + "/update_state_events");
        UpdateStateChangesStreamArg failure = UpdateStateChangesStreamArg.ADAPTER.decode(states.get(states.size() - 1));
        // The last state event carries the error, and both its old and new state are UPLOAD, the
        // step where it stopped.
        assertEquals("the device answered error code 3", failure.getError().getMessage());
        assertEquals(ImageOperation.UPLOAD, failure.getUpdateStateChanges().getOldState());
        assertEquals(ImageOperation.UPLOAD, failure.getUpdateStateChanges().getNewState());
        List<byte[]> logEvents = bytes(out, NAME + "/log_events");
        assertEquals("Upgrade failed", ProtoLogMessageStreamArg.ADAPTER.decode(logEvents.get(logEvents.size() - 1)).getProtoLogMessage().getMessage());

        String read = NAME + "/methods readLogs " + Console.toJson(new ProtoReadLogCallArguments("00:11:22:33:44:02", true, ByteString.EMPTY).encode());
        List<String> messages = new ArrayList<>();
        for (ProtoLogMessage log : ProtoReadMessagesResponse.ADAPTER.decode(bytes(console.execute(read), null).get(0)).getProtoLogMessage()) {
            messages.add(log.getMessage());
        }
        // The log holds the two state changes before the failure, then the failure itself.
        assertEquals(List.of("State changed: NONE -> VALIDATE", "State changed: VALIDATE -> UPLOAD", "Upgrade failed"), messages);
        // The same read made a second time returns no messages, so each log message is delivered
        // once.
        assertEquals(List.of(), ProtoReadMessagesResponse.ADAPTER.decode(bytes(console.execute(read), null).get(0)).getProtoLogMessage());
    }

    @Test
    public void anUploadPausesResumesEndsOnTheDeviceAndCancels() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[300]);
        String device = "[\"00:11:22:33:44:03\"]";
        String start = "send " + NAME + "/startUpload [\"00:11:22:33:44:03\"," + JSONObject.quote(file.getPath()) + "]";
        Console console = Console.launch();
        // After pausing, progress has reached 128 and 256 and goes no further during the 100 ms
        // wait.
        List<String> out = run(console, start, "wait 15", "send " + NAME + "/pauseUpload " + device, "wait 100");
        assertEquals(List.of(128L, 256L), progress(out));
        // A second start while the transfer is paused is refused, with the message as the first
        // element of a success array.
        assertEquals("A transfer is already ongoing for 00:11:22:33:44:03.", new JSONObject(console.execute(start).get(0)).getJSONArray("success").get(0));
        out = run(console, "send " + NAME + "/resumeUpload " + device, "wait 100",
                "send " + NAME + "/fileStatus [\"00:11:22:33:44:03\"," + JSONObject.quote(file.getPath()) + "]");
        // Resume sends the rest, reaching the file's full 300 bytes.
        assertEquals(List.of(300L), progress(out));
        assertEquals("[{\"len\":300}]", new JSONObject(out.get(out.size() - 1)).getJSONArray("success").toString());

        out = run(console, start, "wait 15", "send " + NAME + "/cancelUpload " + device);
        // The cancel notice is taken as the second upload message of this run and decodes to the
        // device and the file path.
        KeyValuePair cancelled = (KeyValuePair) new AppMessageCodec().decodeMessage(ByteBuffer.wrap(bytes(out, NAME + "/upload_events").get(1)));
        assertEquals(List.of("00:11:22:33:44:03", file.getPath()), List.of(cancelled.getKey(), cancelled.getValue()));
    }

    private static List<Long> progress(List<String> out) throws Exception {
        List<Long> sent = new ArrayList<>();
        for (byte[] message : bytes(out, NAME + "/upload_events")) {
            // Each upload message decodes to a CacheEntryInfo whose current value is the number of
            // bytes sent so far.
            sent.add(((CacheEntryInfo) new AppMessageCodec().decodeMessage(ByteBuffer.wrap(message))).getCurrent());
        }
        return sent;
    }

    @Test
    public void aDeviceErrorIsTheRoutersErrorReplyAndAMalformedMessageGetsNone() throws Exception {
        Console console = Console.launch();
        // For an unknown device, the error comes back inside a success reply as an array holding
        // the error name and its message.
        JSONArray error = new JSONObject(console.execute("send " + NAME + "/fileStatus [\"00:11:22:33:44:04\",\"/missing\"]").get(0)).getJSONArray("success");
        assertEquals("DeviceError", error.get(0));
        assertEquals("ub.DeviceError: the device answered error code 5", error.get(1));
        // A bare string where an array is expected gets a null success and no error.
        assertEquals(List.of("{\"success\":null}"), console.execute("send " + NAME + "/startUpload \"00:11:22:33:44:04\""));
    }
}
