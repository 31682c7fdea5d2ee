/*
 * Why a logged model download failed, or NO_ERROR.
 */
package app.util;

public enum ErrorCode {
    NO_ERROR,
    DOWNLOAD_FAILED,
    MODEL_INFO_DOWNLOAD_UNSUCCESSFUL_HTTP_STATUS,
    MODEL_HASH_MISMATCH,
    UNKNOWN_ERROR,
}
