/*
 * The file transfer calls that DeviceIdentityManager's transfer role answers: resuming a paused
 * upload. Nothing in the tree calls it.
 */
package app.channel

interface TransferChannel {
    fun resumeUpload(previousUploadId: String)
}
