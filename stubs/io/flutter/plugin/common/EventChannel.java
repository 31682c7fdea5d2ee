/*
 * Stand-in for the Flutter engine's EventChannel: Dart's "listen" and "cancel" method calls open and
 * close one stream, whose events go back to Dart as success or error envelopes, and whose end is an
 * empty message.
 */
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wires a stream handler to the messenger: a listen call makes a new sink the active one, after
 * cancelling any earlier stream, and a cancel call clears it, so only the latest sink sends.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;
    private final BinaryMessenger.TaskQueue taskQueue;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE, null);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null, taskQueue);
            return;
        }
        AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                EventSink sink = new Sink(activeSink);
                if (activeSink.getAndSet(sink) != null) {
                    try {
                        // Flutter logs an exception thrown by this cancel; this stub drops it
                        // silently.
                        handler.onCancel(null);
                    } catch (RuntimeException ignored) {
                        // The new stream replaces the old one whatever the old one's cancel did.
                    }
                }
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (activeSink.getAndSet(null) == null) {
                    // Flutter's EventChannel uses the text "No active stream to cancel" here; this
                    // stub's text differs.
                    reply.reply(codec.encodeErrorEnvelope("error", "Nothing is listening on this channel", null));
                    return;
                }
                try {
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                reply.reply(null);
            }
        }, taskQueue);
    }

    /** Sends while its stream is the active one; after a cancel or a newer listen it drops events. */
    private final class Sink implements EventSink {
        private final AtomicReference<EventSink> activeSink;
        private boolean ended;

        Sink(AtomicReference<EventSink> activeSink) {
            this.activeSink = activeSink;
        }

        private boolean open() {
            return !ended && activeSink.get() == this;
        }

        @Override
        public void success(Object event) {
            if (open()) {
                messenger.send(name, codec.encodeSuccessEnvelope(event));
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (open()) {
                messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (open()) {
                ended = true;
                messenger.send(name, null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
