/*
 * Sends one download event on a worker thread: the logger builds the request for the model, and
 * the client receives it with the event. The int names the task's kind and is not read.
 */
package app.util;

import com.google.mlkit.common.model.RemoteModel;

import logging.EventClient;

public final class DownloadEventTask implements Runnable {
    public final ModelDownloadLogger logger;
    public final EventClient client;
    public final DownloadEvent event;
    public final RemoteModel model;
    public final int kind;

    public DownloadEventTask(ModelDownloadLogger logger, EventClient client, DownloadEvent event, RemoteModel model, int kind) {
        this.logger = logger;
        this.client = client;
        this.event = event;
        this.model = model;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.log(logger.buildLogRequest(model.getModelName(), null), event);
    }
}
