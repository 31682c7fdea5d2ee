/*
 * Fields of a DownloadEvent while ModelDownloadLogger fills them.
 */
package app.util;

import com.google.mlkit.common.sdkinternal.ModelType;

public final class DownloadEventBuilder {
    public boolean cached;
    public int setFlags;
    public ModelType modelType;
    public DownloadStatus downloadStatus;
    public ErrorCode errorCode;
    public int attempt;

    public DownloadEvent build() {
        // Passes the builder itself to DownloadEvent, so the event sees these fields as they
        // stand; build checks none of them, setFlags included.
        return new DownloadEvent(this);
    }
}
