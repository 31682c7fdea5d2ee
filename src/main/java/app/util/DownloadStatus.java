/*
 * Where a model download stands when it is logged.
 */
package app.util;

public enum DownloadStatus {
    FAILED,
}
