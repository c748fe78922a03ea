/*
 * Checks that a pushed message with both a title and a body becomes a single system notification
 * whose tap opens MainActivity. It also checks that a message with no notification part, or with
 * no body, does not raise the count above one. The service is created through Robolectric, and
 * what it posted is read back from the shadow NotificationManager.
 */
package com.obroto.reorderapp.data.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.obroto.reorderapp.AppHost;
import com.obroto.reorderapp.feature.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationServiceTest extends AppHost {
    @Test
    public void messageShowsTitleAndBodyAndTapOpensApp() {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Order shipped", "On its way")));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification shown = all.get(0);
        assertEquals("Order shipped", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("On its way", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent. The shadow exposes the Intent it wraps, and that
        // Intent's component must be MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage(null));
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Order shipped", null)));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
