/*
 * Checks that a push message arriving as a broadcast becomes a notification. The `receive` helper
 * broadcasts the intent and runs the service it started by hand through Robolectric. It then waits
 * for exactly one posted notification, reads it by `GcmIntentService.NOTIFICATION_ID`, and cancels
 * everything so the next call can again wait for a count of one. The test checks the title, the
 * text and the activity the notification opens, and the default sentence used when the message has
 * no extras.
 */
package com.norroza.liflet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norroza.liflet.gcm.GcmIntentService;
import com.norroza.liflet.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagingTest extends AppTestCase {

    private Notification receive(Intent message) throws Exception {
        // The GCM receive action plus the app package as category is what lets the app's
        // registered receiver match this broadcast.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.norroza.liflet"));
        settle();
        // Robolectric only records the service start request, so the next started service intent
        // is used to build, create and start the service with start id 1.
        Robolectric.buildService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
        // Cancelling here keeps the size-equals-one wait valid on the next call; without it the
        // second message would see two notifications.
        manager.cancelAll();
        return notification;
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheLauncher() throws Exception {
        Notification notification = receive(new Intent().putExtra("title", "Sale").putExtra("text", "New catalogs"));
        assertEquals("Sale", shadowOf(notification).getContentTitle());
        assertEquals("New catalogs", shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With no title or text extra, both fields fall back to the same fixed sentence.
        notification = receive(new Intent());
        assertEquals("There are new offers near you.", shadowOf(notification).getContentTitle());
        assertEquals("There are new offers near you.", shadowOf(notification).getContentText());
    }
}
