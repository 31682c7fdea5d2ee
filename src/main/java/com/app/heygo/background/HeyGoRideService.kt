/*
 * The ride's foreground service. The ride channel (PluginHandler kinds 2 and above) leaves the start
 * arguments in pendingArgs and the start callback in pendingChannel, then asks for the service. Once
 * the service is up it takes them as its RideState, goes to the foreground with the ride
 * notification and answers the callback with true. While the ride runs, ActionRunnable kind 13
 * refreshes the notification every second. stopRide ends the ride and the service.
 */
package com.app.heygo.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.tasks.ActionRunnable
import app.util.invokePendingCallback
import com.app.heygo.R

class HeyGoRideService : Service() {
    val handler = Handler(Looper.getMainLooper())
    var rideState: RideState? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.ride_channel_name), NotificationManager.IMPORTANCE_LOW),
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start that a stop has already withdrawn leaves no arguments: with no ride running
        // either, the service has nothing to do.
        val args = pendingArgs ?: run {
            if (rideState == null) {
                // A service started with startForegroundService must go to the foreground once,
                // even to stop at once.
                startForeground(NOTIFICATION_ID, buildNotification(this))
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            return START_NOT_STICKY
        }
        pendingArgs = null
        rideState = RideState(args)
        startForeground(NOTIFICATION_ID, buildNotification(this))
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(ActionRunnable(this, 13), 1000L)
        invokePendingCallback(true)
        return START_NOT_STICKY
    }

    fun stopRide() {
        rideState = null
        handler.removeCallbacksAndMessages(null)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        rideState = null
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        const val CHANNEL_ID = "heygo_ride"
        const val NOTIFICATION_ID = 1001

        var instance: HeyGoRideService? = null
        var pendingArgs: Map<String, Any?>? = null
        var pendingChannel: ((Boolean) -> Unit)? = null

        // Shows the ride's current state; nothing once the ride has ended.
        fun refreshNotification(service: HeyGoRideService) {
            if (service.rideState == null) return
            (service.getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .notify(NOTIFICATION_ID, buildNotification(service))
        }

        fun buildNotification(service: HeyGoRideService): Notification {
            val state = service.rideState
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(service, CHANNEL_ID)
            } else {
                @Suppress("DEPRECATION")
                Notification.Builder(service)
            }
            return builder
                .setSmallIcon(R.drawable.ic_ride_notification)
                .setContentTitle(state?.title ?: service.getString(R.string.ride_notification_title))
                .setContentText(state?.contentText())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build()
        }
    }
}
