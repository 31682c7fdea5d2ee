/*
 * Encodes and decodes each message type the jobs exchange and checks that the result equals the
 * original. The first test uses each Wire message's own adapter. The second goes through
 * AppMessageCodec, whose decodeMessage must return the same class that was encoded, and compares
 * the fields in order.
 */
package app.proto.messages;

import static org.junit.Assert.assertEquals;

import app.channel.AppMessageCodec;
import app.channel.CacheEntryInfo;
import app.channel.KeyValuePair;
import app.channel.NamedStringMessage;

import com.squareup.wire.Message;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

import org.junit.Test;

/** What the device-management jobs carry reads back as it was written. */
public class MessagesRoundTripTest {
    /**
     * Empty bytes for the trailing ByteString argument that every message constructor here takes.
     */
    private static final ByteString NONE = ByteString.EMPTY;

    @Test
    public void wireMessagesDecodeToWhatWasEncoded() throws IOException {
        // The hash is non-empty, so a dropped or shortened hash field shows up as a mismatch.
        ByteString hash = ByteString.of((byte) 1, (byte) 2, (byte) 3);
        ProtoLogMessage log = new ProtoLogMessage("State changed", LogCategory.DFU, LogLevel.WARNING, 1234L, NONE);
        ProtoUpdateInfo error = new ProtoUpdateInfo("failed", NONE);
        // The list covers null optional fields in the second image, a repeated field holding the
        // same log twice, nested messages, enum values and a double of 1.5e12, and each must come
        // back unchanged.
        List<Message<?, ?>> messages = List.of(
                new UpdateWithImageCallArguments("00:11:22:33:44:55",
                        List.of(new ProtoImage(1, 2, hash, ByteString.of((byte) 4, (byte) 5), NONE), new ProtoImage(0, null, null, NONE, NONE)),
                        new ProtoTestConfirm(1000L, true, 3L, LengthPrefixWidth.FOUR_BYTE, 256L, TestConfirmMode.CONFIRM_ONLY, NONE), NONE),
                new ProtoListImagesResponse("00:11:22:33:44:55", true,
                        List.of(new ProtoImageSlot(1L, 1L, "1.2.3", hash, true, true, false, true, false, NONE)), NONE),
                new ProtoReadLogCallArguments("00:11:22:33:44:55", true, NONE),
                new ProtoReadMessagesResponse("00:11:22:33:44:55", List.of(log, log), NONE),
                new ProtoLogMessageStreamArg("00:11:22:33:44:55", true, error, log, NONE),
                new ProtoProgressUpdateStreamArg("00:11:22:33:44:55", false, null, new ProtoProgressUpdate(16L, 40L, 1.5e12, NONE), NONE),
                new UpdateStateChangesStreamArg("00:11:22:33:44:55", false, error,
                        new UpdateStateChanges(ImageOperation.UPLOAD, ImageOperation.TEST, true, NONE), NONE));
        for (Message<?, ?> message : messages) {
            // Message equality compares the fields, so any field lost or changed by encode or
            // decode fails here.
            assertEquals(message, message.adapter().decode(message.encode()));
        }
    }

    @Test
    public void uploadEventsDecodeToWhatWasEncoded() {
        AppMessageCodec codec = new AppMessageCodec();
        // decodeMessage returns an Object, and the cast succeeds only if the codec rebuilt the
        // class that was encoded.
        CacheEntryInfo progress = (CacheEntryInfo) codec.decodeMessage(codec.encodeMessage(new CacheEntryInfo(128L, 300L, 5L, "00:11:22:33:44:55", "/f")));
        // toList gives the fields in constructor order, so one assertion checks both the values
        // and their positions.
        assertEquals(List.of(128L, 300L, 5L, "00:11:22:33:44:55", "/f"), progress.toList());
        NamedStringMessage failure = (NamedStringMessage) codec.decodeMessage(codec.encodeMessage(new NamedStringMessage("no file", "00:11:22:33:44:55", "/f")));
        assertEquals(List.of("no file", "00:11:22:33:44:55", "/f"), failure.toList());
        KeyValuePair cancelled = (KeyValuePair) codec.decodeMessage(codec.encodeMessage(new KeyValuePair("00:11:22:33:44:55", "/f")));
        // KeyValuePair is checked through its getters instead.
        assertEquals(List.of("00:11:22:33:44:55", "/f"), List.of(cancelled.getKey(), cancelled.getValue()));
    }
}
