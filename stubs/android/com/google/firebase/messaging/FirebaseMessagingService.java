// Stand-in: not the Firebase SDK (which isn't served here). The base class of the app's push service:
// the two hooks the app overrides. A test (or the host) delivers a push by calling onMessageReceived
// on a service it created, as the real SDK does when a message arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
