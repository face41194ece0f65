/*
 * Firebase messaging service gated by the push preference kept in ScreenUtils. Messages reach the
 * default handling only while that preference is on, and a new token triggers the topic
 * subscription under the same check.
 */
package com.sybelix;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import utils.ScreenUtils;

public class MessageService extends FirebaseMessagingService {

    // Incoming messages are only handled while push notifications are enabled.
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if(ScreenUtils.isPushEnabled(this)) {
            super.onMessageReceived(remoteMessage);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        if(ScreenUtils.isPushEnabled(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("com.giornaliitaliani");
        }
    }
}
