/*
 * Why a logged model download failed.
 */
package app.util;

public enum ErrorCode {
    DOWNLOAD_FAILED,
}
