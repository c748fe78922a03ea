/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message whose notification payload has
 * both a title and a body is shown as a local notification through NotificationDisplayer, using
 * the application context. A refreshed token is only checked for null.
 */
package com.obroto.reorderapp.data.service;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

import notification.NotificationDisplayer;

public final class NotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        // The application context, not the service itself, is handed to the displayer.
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Messages without a notification payload, title or body are ignored.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) return;
        String title = notification.getTitle();
        if (title == null) return;

        String body = notification.getBody();
        if (body == null) return;
        new NotificationDisplayer(applicationContext, title, body).show();
    }

    @Override
    public void onNewToken(String token) {
        // Throws if the token is null; nothing else is done with it here.
        Intrinsics.checkNotNullParameter(token, "token");
    }
}
