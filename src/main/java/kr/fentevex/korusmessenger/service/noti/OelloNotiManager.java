/*
 * Registers, removes and posts to the app's notification channels, which exist only from API 26,
 * as the TargetApi marks show. createChannel must run before sendNotification, because from API 26
 * a notification posted to a channel that was never registered is not shown. Both channels join
 * one shared group, and each channel operation gets the system NotificationManager through
 * getManager.
 */
package kr.fentevex.korusmessenger.service.noti;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import kr.fentevex.korusmessenger.R;

public class OelloNotiManager {

    /**
     * The same string serves as both the id and the visible name of the channel group.
     */
    private static final String GROUP_OELLO_CHANNEL = "FENTEVEX MESSENGER";

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {

        NotificationChannelGroup group = new NotificationChannelGroup(GROUP_OELLO_CHANNEL, GROUP_OELLO_CHANNEL);
        getManager(context).createNotificationChannelGroup(group);

        // The main channel uses default importance, so its notifications can make sound but do not
        // pop up as heads-up alerts.
        NotificationChannel channel  = new NotificationChannel(context.getResources().getString(R.string.noti_channel_id),
                context.getString(R.string.activity_notification_settings),
                NotificationManager.IMPORTANCE_DEFAULT);


        channel.setDescription(context.getString(R.string.activity_notification_settings));
        channel.setGroup(GROUP_OELLO_CHANNEL);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);
        // This pattern starts at once and vibrates for 500 ms.
        channel.setVibrationPattern(new long[]{0, 500});
        // Private visibility hides the notification's content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Creating a channel whose id is already registered keeps that channel's importance,
        // lights and vibration; only its name and description are updated.
        getManager(context).createNotificationChannel(channel);


        // The second channel uses low importance, so its notifications make no sound, and
        // vibration is switched off below.
        NotificationChannel defaultchannel  = new NotificationChannel(context.getResources().getString(R.string.noti_default_channel_id),
                context.getString(R.string.Default_reminder),
                NotificationManager.IMPORTANCE_LOW);


        defaultchannel.setDescription(context.getString(R.string.Default_reminder));
        defaultchannel.setGroup(GROUP_OELLO_CHANNEL);
        defaultchannel.setLightColor(Color.GREEN);
        defaultchannel.setShowBadge(true);
        defaultchannel.enableLights(true);
        defaultchannel.setLightColor(Color.GREEN);
        defaultchannel.enableVibration(false);
        defaultchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        
        getManager(context).createNotificationChannel(defaultchannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationManager getManager(Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void deleteChannel(Context context) {
        // Only the main channel is deleted; the group and the low-importance channel stay
        // registered.
        getManager(context).deleteNotificationChannel(context.getResources().getString(R.string.noti_channel_id));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void sendNotification(Context context, int notificationId,String Title,String Text) {

        // Always posts to the main channel, and auto-cancel removes the notification when the user
        // taps it. Posting again with the same notificationId replaces the earlier notification.
        Notification.Builder builder = new Notification.Builder(context, context.getResources().getString(R.string.noti_channel_id))
                .setContentTitle(Title)
                .setContentText(Text)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
        getManager(context).notify(notificationId, builder.build());
    }

    private static int getSmallIcon() {
        return  R.drawable.icon;
    }

}
