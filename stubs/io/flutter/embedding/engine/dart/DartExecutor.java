/*
 * Stand-in for the Flutter engine's DartExecutor and its messenger. Platform handlers are keyed by
 * channel; a message from Dart runs its handler on the platform (main) thread, or in order on the
 * handler's background task queue. What the platform sends goes to the Dart side that the host set
 * with setDartReceiver; with none set, sends are answered with an empty reply.
 */
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, Registration> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DartReceiver dartReceiver;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Sets the Dart side: it receives what the platform sends. */
    public void setDartReceiver(DartReceiver receiver) {
        dartReceiver = receiver;
    }

    /**
     * Delivers a message from Dart to the channel's platform handler. Returns false, after an empty
     * reply, when no handler is set on the channel: Dart then reports a missing plug-in.
     */
    public boolean dispatchFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        Registration registration = handlers.get(channel);
        if (registration == null) {
            reply.reply(null);
            return false;
        }
        Runnable task = () -> {
            try {
                registration.handler.onMessage(message, reply);
            } catch (RuntimeException e) {
                Log.e(TAG, "Handler for " + channel + " threw", e);
                reply.reply(null);
            }
        };
        if (registration.queue != null) {
            registration.queue.executor.execute(task);
        } else {
            mainHandler.post(task);
        }
        return true;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartReceiver receiver = dartReceiver;
        if (receiver == null) {
            if (callback != null) {
                mainHandler.post(() -> callback.reply(null));
            }
            return;
        }
        receiver.onPlatformMessage(channel, message,
                answer -> {
                    if (callback != null) {
                        mainHandler.post(() -> callback.reply(answer));
                    }
                });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, new Registration(handler, (BackgroundQueue) taskQueue));
        }
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue() {
        return new BackgroundQueue();
    }

    public interface DartReceiver {
        void onPlatformMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    private static final class BackgroundQueue implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "flutter-background-task-queue");
            thread.setDaemon(true);
            return thread;
        });
    }

    private static final class Registration {
        final BinaryMessageHandler handler;
        final BackgroundQueue queue;

        Registration(BinaryMessageHandler handler, BackgroundQueue queue) {
            this.handler = handler;
            this.queue = queue;
        }
    }
}
