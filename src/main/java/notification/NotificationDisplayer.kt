/*
 * Posts a notification with the given title and body that opens MainActivity when tapped and then
 * clears itself.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obroto.reorderapp.R
import com.obroto.reorderapp.feature.main.MainActivity

class NotificationDisplayer(
    private val context: Context,
    private val title: String,
    private val body: String
) {
    // Each message gets its own notification; tapping it opens the app.
    fun show() {
        val manager = NotificationManagerCompat.from(context)
        // Channels exist from Android 8.0 on; creating one whose id already exists adds no second
        // channel, so this can run on each show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Request code 0 with an equal intent yields the same PendingIntent each time;
        // FLAG_IMMUTABLE declares the mutability that Android 12 and later require.
        val openApp = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        // The id is the millisecond clock cut to its low 32 bits by toInt; a new id makes notify
        // add a notification rather than replace one.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    private companion object {
        const val CHANNEL_ID = "orders"
    }
}
