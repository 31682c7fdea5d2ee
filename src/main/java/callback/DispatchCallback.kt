/*
 * The callback of one upload that DeviceIdentityManager's transfer role starts (kind 8): target is
 * the manager, first the device's address and second the file's path. Until the upload ends it
 * stands in the manager's receiver map, which refuses a second upload to the device; it hands the
 * progress (CacheEntryInfo), a failure (ActionRunnable kind 22) and a cancellation (BackgroundTask
 * kind 0) to the manager's event sender.
 */
package callback

import androidx.camera.camera2.impl.ActionRunnable
import app.channel.BackgroundTask
import app.channel.CacheEntryInfo
import app.device.DeviceIdentityManager
import app.push.EventEmitter
import transfer.UploadCallback

class DispatchCallback(private val target: Any?, private val first: String, private val second: String, kind: Int) : UploadCallback {
    private val uploads = (target as DeviceIdentityManager).receiver as LinkedHashMap<String, Any?>

    init {
        uploads[first] = this
    }

    override fun onUploadProgressChanged(current: Int, total: Int, timestamp: Long) =
        ((target as DeviceIdentityManager).vaidProvider as EventEmitter)
            .notifySuccess(CacheEntryInfo(current.toLong(), total.toLong(), timestamp, first, second))

    override fun onUploadCompleted() {
        uploads.remove(first)
    }

    override fun onUploadFailed(error: ub.c) {
        uploads.remove(first)
        ActionRunnable(target, error, first, second, 22).run()
    }

    override fun onUploadCanceled() {
        uploads.remove(first)
        BackgroundTask(target, first, second, 0).run()
    }
}
