/*
 * Posts a local notification through one app channel. showNotification builds a PendingIntent from
 * the caller's Intent and decodes the launcher image for the large icon. It then calls
 * createNotificationChannel, which on Android O and above deletes the channel stored under the old
 * id and creates the current one if it is missing. The builder gets whichever of title, HTML text
 * and style were given, and the notification is posted under the caller's id. Both methods read
 * the channel id through getChannelId, so the channel that is created and the channel the builder
 * targets always match.
 */
package com.brideno.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.VidApp.JSJClasses.R;
import com.brideno.helper.GetPropertiesApp;

/**
 * Notification handler
 */
public class NotificationHandler {

    /**
     * Reads the channel id from a string resource; channel creation and the builder both use it,
     * so changing the resource moves every notification to a new channel.
     */
    private static String getChannelId(Context context) {
        return context.getString(R.string.default_notification_channel_id);
    }

    private static NotificationManager createNotificationChannel(Context context) {
        String channelId = getChannelId(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //only for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //check and delete old channel
            NotificationChannel oldChannel = notificationManager.getNotificationChannel(context.getString(R.string.default_old_notification_channel_id));
            // The old channel is removed whenever it still exists, so the old and the current
            // channel are not both left in the system settings.
            if (oldChannel != null) {
                notificationManager.deleteNotificationChannel(context.getString(R.string.default_old_notification_channel_id));
            }
            // Android does not let an app change a channel's importance, sound or vibration after
            // the channel exists, so these settings apply only when the channel is first created.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                // The user-visible name of the channel.
                CharSequence channelName = context.getString(R.string.cast_notification_default_channel_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(GetPropertiesApp.getHighlightHEX());
                notificationChannel.enableVibration(true);
                // The values alternate between off and on durations in milliseconds, starting with
                // a 100 ms wait.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        return notificationManager;

    }

    public static void showNotification(String title, String text, Context context, Intent intent, NotificationCompat.Style style, int idNotify) {

        // The request code is the notification id, so each notification keeps its own extras, and
        // a repost under the same id updates them. The PendingIntent is immutable on M and above
        // and one-shot below M.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, idNotify, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha; dithering reduces
        // banding from the lower colour depth.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher512, options);
        // The channel check runs on each post, before notify, so the channel exists even if it was
        // deleted since the last call.
        NotificationManager notificationManager = createNotificationChannel(context);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, getChannelId(context))
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.drawable.launcher512)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri).setContentIntent(pendingIntent);

        // Skip empty or null title
        if (!TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(text)) {
            // The text may carry simple HTML markup, which is rendered rather than shown as tags.
            notificationBuilder.setContentText(Html.fromHtml(text));
        }

        if (style != null) {
            notificationBuilder.setStyle(style);
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
        }

        // Posting under an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(idNotify, notificationBuilder.build());
        Log.e("notification", "sendNotification: ");
    }

}
