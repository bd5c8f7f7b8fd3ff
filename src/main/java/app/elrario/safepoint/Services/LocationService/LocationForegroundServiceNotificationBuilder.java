/*
 * Builds the notification that keeps the location service in the foreground, titled as location
 * tracking and shown with the app icon. On Android O and later it first registers a low-importance
 * channel with lights and vibration off, because notifications there need a channel.
 */
package app.elrario.safepoint.Services.LocationService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.elrario.safepoint.R;

public class LocationForegroundServiceNotificationBuilder {
    /**
     * Changing this id creates a new channel and leaves the old one, with its user settings,
     * behind.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "safepoint_notification_channel_1";

    public static Notification build(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "My Notifications";
            // The user-visible description of the channel.
            String description = "Safepoint notifications";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            mChannel.enableLights(false);

            mChannel.enableVibration(false);

            // Calling this again with an existing id does not recreate the channel; only its name
            // and description can change.
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle("Safepoint is tracking your location");
        builder.setSmallIcon(R.drawable.ic_app_main);

        return builder.build();
    }
}
