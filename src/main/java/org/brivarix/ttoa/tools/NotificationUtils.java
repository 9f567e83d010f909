/*
 * Wraps a Context to post the app's notifications under one channel and one fixed notification id.
 * The constructor registers the channel on Android O and later, so a new instance is ready to
 * post. createNotification then builds the notification and posts it with id 1234. Each new
 * notification therefore replaces the one already shown instead of stacking beside it.
 */
package org.brivarix.ttoa.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.brivarix.ttoa.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Used both to create the channel and to attach the builder to it on O and later, so the two
     * uses must name the same id.
     */
    private final String ANDROID_CHANNEL_ID = "org.brivarix.ttoa";

    private final int NOTIFICATION_ID = 1234;

    public NotificationUtils(Context context) {
        super(context);
        this.init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from O onward. Recreating a channel with an existing id does not
            // change its sound, light or vibration settings, so changing those needs a new id.
            createChannel();
        }
    }

    private void createChannel() {
        Uri defaultSoundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationChannel notificationChannel = new NotificationChannel(
                ANDROID_CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setVibrationPattern(new long[]{100, 250});
        notificationChannel.setSound(defaultSoundUrl, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        this.getManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createNotification(String title, String message, PendingIntent intent) {
        Notification.Builder builder = this.getNotification(title, message, intent);
        this.getManager().notify(NOTIFICATION_ID, builder.build());
    }

    private Notification.Builder getNotification(String title, String message, PendingIntent intent) {
        Notification.Builder notificationBuilder;
        // On O and later, sound, lights and vibration come from the channel, so they are set on
        // the builder only for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(this, ANDROID_CHANNEL_ID);
        } else {
            notificationBuilder = new Notification.Builder(this);
            notificationBuilder
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLights(Color.GREEN, 300, 300)
                    .setVibrate(new long[]{100, 250})
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true);
        }
        notificationBuilder
                .setColor(ContextCompat.getColor(this, android.R.color.holo_green_light))
                .setSmallIcon(R.drawable.notification_icon);
        notificationBuilder
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(intent);
        // The big-text style lets a long message expand beyond the single collapsed line.
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        notificationBuilder.setStyle(bigTextStyle);
        return notificationBuilder;
    }
}
