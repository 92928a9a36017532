/*
 * Turns each incoming Firebase message into a system notification that opens MainActivity when
 * tapped, then broadcasts the sender string. onMessageReceived runs the steps in a fixed order:
 * setInitials builds a fresh intent and gets the notification manager, setNotifications picks an
 * id and adds extras based on the sender's trailing characters, setPendingIntent wraps that
 * intent, and setNotificationBuilder attaches the wrapped intent. Each step reads fields the one
 * before it filled. The access token and user id are read from the "credentials" preferences into
 * fields.
 */
package com.mivotro.konnectinsightsalerts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String tag;


    String userId;
    NotificationCompat.Builder builder;

    int mNotificationId;


    PendingIntent resultPendingIntent;
    String accesstoken;

    NotificationManager mNotifyMgr;
    Bitmap image;

    Intent resultIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // The order matters here: the pending intent must wrap the intent after its extras are
        // added, and the builder reads resultPendingIntent.
        setInitials();
        setNotifications(remoteMessage);
        setPendingIntent(remoteMessage);
        setNotificationBuilder(remoteMessage);


        // getNotification is used here and in setNotificationBuilder, so the message must carry a
        // notification payload.
        tag = remoteMessage.getNotification().getTag();
        // A later message with the same tag and id replaces the shown notification; the three
        // types use ids 1, 2 and 3.
        mNotifyMgr.notify(tag, mNotificationId, builder.build());

        sendBroadCastIntent(remoteMessage);
    }

    private void setAlertsNotification(RemoteMessage remoteMessage) {
        mNotificationId = 1;

        resultIntent.putExtra("alertsId", remoteMessage.getData().get("AlertId"));
        resultIntent.putExtra("alertName", remoteMessage.getData().get("AlertName"));
    }

    private void setMyApprovalsNotification(RemoteMessage remoteMessage) {
        mNotificationId = 2;
        resultIntent.putExtra("MyApprovals", remoteMessage.getData().get("ScheduledPostId"));
    }

    private void setInstagramNotification(RemoteMessage remoteMessage) {
        mNotificationId = 3;
        resultIntent.putExtra("instagramApprovals", remoteMessage.getData().get("ScheduledPostId"));
    }

    private void setInitials() {
        mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Start in a fresh task, clearing out the back stack.
        resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        SharedPreferences sharedPreferences = this.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        // Both values are null when nothing has been stored yet.
        accesstoken = sharedPreferences.getString("accesstoken", null);
        userId = sharedPreferences.getString("userId", null);

    }

    private void sendBroadCastIntent(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        // Receivers registered for this action get the raw sender string under notificationType,
        // not the decoded type.
        intent.setAction("com.package.NOTIFICATION");
        intent.putExtra("notificationType", remoteMessage.getFrom());
        this.sendBroadcast(intent);
    }

    private void setNotificationBuilder(RemoteMessage remoteMessage) {
        builder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
        builder.setContentTitle(remoteMessage.getNotification().getTitle());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText(remoteMessage.getNotification().getBody());
        builder.setSmallIcon(R.drawable.ks_icon);
        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setContentIntent(resultPendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

    }

    private void setNotifications(RemoteMessage remoteMessage) {

        // The notification type is encoded in the trailing characters of the sender topic.
        if (String.valueOf(remoteMessage.getFrom().charAt(remoteMessage.getFrom().length() - 2)).equals("M")) {
            setMyApprovalsNotification(remoteMessage);

        } else if (String.valueOf(remoteMessage.getFrom().charAt(remoteMessage.getFrom().length() - 2)).equals("I")) {
            setInstagramNotification(remoteMessage);
        } else if (String.valueOf(remoteMessage.getFrom().charAt(remoteMessage.getFrom().length() - 1)).equals("A")) {
            setAlertsNotification(remoteMessage);
        }
    }

    /**
     * With FLAG_UPDATE_CURRENT, a later message whose data has the same hash reuses this
     * PendingIntent, and its extras replace the older ones.
     */
    private void setPendingIntent(RemoteMessage remoteMessage) {
        // A request code of its own per message data, so that one message's extras do not replace another's.
        resultPendingIntent =
                PendingIntent.getActivity(this, remoteMessage.getData().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
