/*
 * Turns the data payload of each incoming Firebase message into a notification that opens
 * MainActivity when tapped and is dismissed after the tap.
 */
package app.miririx.com.miririx;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MiririxMessagingService extends FirebaseMessagingService {
    public MiririxMessagingService(){
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Context context = this.getApplicationContext();
        Intent notificationIntent = new Intent(context, MainActivity.class)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("push", android.R.attr.data);

        // Only the data map is read; a missing title shows as empty and a missing body falls back
        // to a fixed text.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("body");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title != null ? title : "")
                        .setContentText(message != null ? message : "StayHost")
                        .setAutoCancel(true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its extras
        // on each message.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }
}
