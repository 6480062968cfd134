/*
 * Runs once per incoming push message on the IntentService worker thread. It posts a notification
 * built from the message's "title" and "text" extras, which opens the splash screen when tapped.
 * It then releases the wake lock the receiver held for the intent.
 */
package com.norroza.liflet.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.norroza.liflet.R;
import com.norroza.liflet.ui.SplashActivity;

/**
 * Intent service that it'll receive messages from GCM
 */
public class GcmIntentService extends IntentService {

    /**
     * Every message is posted under this one id, so a new message replaces the notification of the
     * previous one instead of adding another.
     */
    public static final int NOTIFICATION_ID = 0;

    public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendNotification(intent);
        // Called after the notification is posted, so the receiver's wake lock keeps the device
        // awake until then.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);

        String title = intent.getStringExtra("title");
        // A missing title or text falls back to the same string resource, so a message with
        // neither extra shows that string twice.
        if (title == null) {
            title = getString(R.string.notify_gcm);
        }
        String text = intent.getStringExtra("text");
        if (text == null) {
            text = getString(R.string.notify_gcm);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                                            .setSmallIcon(R.drawable.ic_liflet)
                                                            .setContentTitle(title)
                                                            .setStyle(new NotificationCompat.BigTextStyle())
                                                            .setContentText(text);

        builder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
