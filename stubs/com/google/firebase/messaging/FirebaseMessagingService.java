// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging):
// the base of the app's push-message service. There is no Firebase server here, so no message and
// no new token arrive by themselves; a test can hand one to the service's callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called for each push message that arrives. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the device's messaging token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
