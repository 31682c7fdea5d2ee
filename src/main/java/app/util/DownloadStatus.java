/*
 * Where a model download stands when it is logged.
 */
package app.util;

public enum DownloadStatus {
    UNKNOWN_STATUS,
    EXPLICITLY_REQUESTED,
    IMPLICITLY_REQUESTED,
    MODEL_INFO_RETRIEVAL_SUCCEEDED,
    MODEL_INFO_RETRIEVAL_FAILED,
    SCHEDULED,
    DOWNLOADING,
    SUCCEEDED,
    FAILED,
    LIVE,
    UPDATE_AVAILABLE,
    DOWNLOADED,
}
