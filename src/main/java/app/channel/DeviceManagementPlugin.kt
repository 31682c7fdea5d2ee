/*
 * The device-management plug-in, over the device-management library: a device's images, firmware
 * upgrade, logs and file uploads, the device named by its Bluetooth address. The upload calls go
 * to a DeviceIdentityManager in its transfer role, one MessageRouter per call on basic message
 * channels with AppMessageCodec, and the uploads' events come back on another. Listing images,
 * upgrading and reading logs are method calls whose messages are Wire bytes; an upgrade's state
 * changes (BackgroundTask kinds 5 and 6), its upload progress and its log go out on event channels.
 */
package app.channel

import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.device.DeviceIdentityManager
import app.firmware.FirmwareUpgradeMode
import app.identity.IdentityResultListener
import app.proto.messages.LogCategory
import app.proto.messages.LogLevel
import app.proto.messages.ProtoLogMessage
import app.proto.messages.ProtoLogMessageStreamArg
import app.proto.messages.ProtoProgressUpdate
import app.proto.messages.ProtoProgressUpdateStreamArg
import app.proto.messages.ProtoReadLogCallArguments
import app.proto.messages.ProtoReadMessagesResponse
import app.proto.messages.ProtoTestConfirm
import app.proto.messages.UpdateWithImageCallArguments
import app.push.EventEmitter
import ble.DeviceConnection
import ble.FirmwareImage
import ble.FirmwareUpgradeCallback
import ble.FirmwareUpgradeManager
import ble.ImageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okio.ByteString
import settings.ConnectionSettings
import transfer.ActiveCall

/**
 * Attached once per engine; all state below lives in memory only, so logs and stream sinks
 * disappear with the plug-in instance.
 */
class DeviceManagementPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var context: Context
    /**
     * An anonymous ConnectionSettings with no overrides; the same object goes to every
     * DeviceConnection and to the transfer manager as oaidProvider.
     */
    private val settings = object : ConnectionSettings {}
    private val updateStates = EventStream()
    private val progress = EventStream()
    private val logEvents = EventStream()
    /**
     * Log entries keyed by device address, in arrival order; they build up across upgrades of the
     * same device until readLogs asks for clearLogs.
     */
    private val logs = HashMap<String, MutableList<ProtoLogMessage>>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Must be set before any call, since connect and the transfer manager read it; a call
        // before attachment would hit an uninitialized lateinit.
        context = binding.applicationContext
        val messenger = binding.binaryMessenger
        val codec = AppMessageCodec()
        val events = BasicMessageChannel(messenger, "$NAME/upload_events", codec)
        val transfers = DeviceIdentityManager(0).apply {
            cache = LinkedHashMap<String, ActiveCall>()
            receiver = LinkedHashMap<String, Any?>()
            udidProvider = context
            oaidProvider = settings
            vaidProvider = object : IdentityResultListener, EventEmitter {
                // Every success result the transfer manager reports is sent to Dart on
                // upload_events, encoded by AppMessageCodec.
                override fun notifySuccess(value: Any?) = events.send(value)
            }
        }
        // MessageRouter's modes in order: 0 start, 1 pause, 2 resume, 3 cancel, 4 a file's status, 5 drop.
        listOf("startUpload", "pauseUpload", "resumeUpload", "cancelUpload", "fileStatus", "dropTransfer").forEachIndexed { mode, call ->
            BasicMessageChannel(messenger, "$NAME/$call", codec).setMessageHandler(MessageRouter(transfers, mode))
        }
        // Handles listImages, update and readLogs; any other method name answers notImplemented.
        MethodChannel(messenger, "$NAME/methods").setMethodCallHandler(this)
        // Each stream keeps the sink only while Dart listens; events produced with no listener are
        // dropped, since currentSink is then null.
        EventChannel(messenger, "$NAME/update_state_events").setStreamHandler(updateStates)
        EventChannel(messenger, "$NAME/update_progress_events").setStreamHandler(progress)
        EventChannel(messenger, "$NAME/log_events").setStreamHandler(logEvents)
    }

    /**
     * Nothing is undone on detach: handlers stay registered and collected logs are kept.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "listImages" -> (call.arguments as String).let { ImageManager(connect(it)).list(ImageListCallback(result, it)) }
            "update" -> {
                // Arguments must be Wire-encoded bytes; any other argument type fails the cast and
                // throws.
                val arguments = UpdateWithImageCallArguments.ADAPTER.decode(call.arguments as ByteArray)
                // A missing configuration falls back to a default ProtoTestConfirm.
                val c = arguments.configuration ?: ProtoTestConfirm()
                // prefixWidth is used as a power of two, so a width of 3 gives 1 shl 3 = 8; the
                // mode is matched by enum name, and valueOf throws when no FirmwareUpgradeMode has
                // that name.
                val configuration = FirmwareUpgradeConfiguration(c.count, c.enabled, c.size.toInt(), 1 shl c.prefixWidth.value, c.limit,
                    FirmwareUpgradeMode.valueOf(c.mode.name))
                FirmwareUpgradeManager(connect(arguments.deviceUuid), Update(arguments.deviceUuid))
                    .start(arguments.images.map { FirmwareImage(it.image, it.data_.toByteArray(), it.hash?.toByteArray()) }, configuration)
                // Answered as soon as the upgrade is started, not when it ends; its outcome
                // arrives on the event streams.
                result.success(null)
            }
            "readLogs" -> {
                val arguments = ProtoReadLogCallArguments.ADAPTER.decode(call.arguments as ByteArray)
                // toList copies the entries, so the reply keeps them even after the remove below
                // and later appends; an unknown uuid gives an empty list.
                val messages = logs[arguments.uuid].orEmpty().toList()
                if (arguments.clearLogs) logs.remove(arguments.uuid)
                result.success(ProtoReadMessagesResponse(arguments.uuid, messages, ByteString.EMPTY).encode())
            }
            else -> result.notImplemented()
        }
    }

    /**
     * getRemoteDevice throws for a malformed Bluetooth address, which fails the method call that
     * asked for the connection.
     */
    private fun connect(address: String) = DeviceConnection(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), settings)

    /** One upgrade of a device: its session keeps the device's log, and its events go to the streams. */
    private inner class Update(override val deviceId: String) : UpdateController, UpdateController.Session, FirmwareUpgradeCallback {
        // The Update is its own session, so interruptible and log belong to the same object as the
        // upgrade callbacks.
        override val session get() = this
        override val eventStream get() = updateStates
        override var interruptible = true

        override fun log(message: String) {
            // Every entry gets the DFU category, INFO level and the current wall-clock time in ms.
            val entry = ProtoLogMessage(message, LogCategory.DFU, LogLevel.INFO, System.currentTimeMillis())
            // The device's list is created on its first message; entries are kept whether or not
            // Dart listens.
            logs.getOrPut(deviceId) { ArrayList() } += entry
            logEvents.currentSink()?.success(ProtoLogMessageStreamArg(deviceId, protoLogMessage = entry).encode())
        }

        override fun onUploadProgressChanged(bytesSent: Int, imageSize: Int, timestamp: Long) {
            // Int counts are widened to Long and the timestamp becomes a Double for the message.
            val update = ProtoProgressUpdate(bytesSent.toLong(), imageSize.toLong(), timestamp.toDouble(), ByteString.EMPTY)
            progress.currentSink()?.success(ProtoProgressUpdateStreamArg(deviceId, progressUpdate = update).encode())
        }
    }

    /**
     * Holds at most one sink; a new onListen replaces the old one and onCancel clears it.
     */
    private class EventStream : UpdateController.EventStream, EventChannel.StreamHandler {
        private var sink: EventChannel.EventSink? = null

        override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
            sink = events
        }

        override fun onCancel(arguments: Any?) {
            sink = null
        }

        override fun currentSink() = sink
    }

    companion object {
        /**
         * Prefix of every channel name, for example "$NAME/methods" for the method channel.
         */
        const val NAME = "com.app.heygo/device_management"
    }
}
