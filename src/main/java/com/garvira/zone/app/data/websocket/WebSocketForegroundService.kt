/*
 * Runs a foreground service whose only job is to post an ongoing, low-priority notification.
 * Callers use start and stop in the companion object. start goes through startForegroundService,
 * so onStartCommand must promote the service with startForeground promptly, and it does so on
 * every start command. Returning START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.garvira.zone.app.data.websocket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

/**
 * WebSocket 保活前台服务：只负责挂一条常驻通知，让进程在后台时不被回收，连接本身由 [WebSocketManager] 管理。
 * 清单中需声明 foregroundServiceType="dataSync"。
 */
class WebSocketForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On Android 10 and later the data-sync type is passed. Older versions get 0, because
        // typed foreground services begin with Android 10.
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            buildNotification(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        )
        return START_STICKY
    }

    private fun buildNotification(): Notification {
        // Notification channels exist only from Android 8 on. Creating a channel that already
        // exists does not make a second one, so repeating this on every start adds nothing new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "实时消息", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // setOngoing keeps the user from swiping the notification away while the service stays in
        // the foreground.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle("实时消息")
            .setContentText("正在保持消息实时接收")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "websocket_foreground"
        private const val NOTIFICATION_ID = 0x5753

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, WebSocketForegroundService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, WebSocketForegroundService::class.java))
        }
    }
}
