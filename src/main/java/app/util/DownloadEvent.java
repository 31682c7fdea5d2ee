/*
 * One model download event as ModelDownloadLogger logs it. The builder's setFlags records which
 * primitive fields were set: bit 1 for cached, bit 4 for attempt.
 */
package app.util;

import com.google.mlkit.common.sdkinternal.ModelType;

public final class DownloadEvent {
    public final boolean cached;
    public final ModelType modelType;
    public final DownloadStatus downloadStatus;
    public final ErrorCode errorCode;
    public final Integer attempt;

    public DownloadEvent(DownloadEventBuilder builder) {
        if ((builder.setFlags & 1) == 0) {
            throw new IllegalStateException("Missing required properties: cached");
        }
        this.cached = builder.cached;
        this.modelType = builder.modelType;
        this.downloadStatus = builder.downloadStatus;
        this.errorCode = builder.errorCode;
        this.attempt = (builder.setFlags & 4) != 0 ? builder.attempt : null;
    }

    public static DownloadEventBuilder builder() {
        return new DownloadEventBuilder();
    }
}
