/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is saved through
 * Pref. A data message becomes a system notification whose tap opens AppStartActivity carrying the
 * message's "sid" value. onMessageReceived drops empty payloads; handleMessageData then builds the
 * PendingIntent and passes the "message" text to NotificationUtils.
 */
package org.brivarix.ttoa.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AppStartActivity;
import org.brivarix.ttoa.tools.NotificationUtils;
import org.brivarix.ttoa.util.Pref;

public class FirebaseMessagingPushService extends FirebaseMessagingService {

    private static final String TAG = "FirebasePush";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saved under Pref.PROPERTY_FIREBASE_TOKEN, overwriting any earlier token.
        Pref.setFirebaseToken(token, FirebaseMessagingPushService.this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "on Message received");
        if (remoteMessage == null) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        // A payload whose only entry has an empty-string value counts as no data, so no
        // notification is shown.
        if (data == null || data.isEmpty() || (data.size() == 1 && data.values().toArray()[0].equals(""))) {
            Log.d(TAG, "onMessageReceived: data is empty");
            return;
        } else {
            this.handleMessageData(data);
        }
    }

    private void handleMessageData(Map<String, String> data) {
        PendingIntent pendingIntent = this.configNotificationIntent(data);
        NotificationUtils notificationUtils = new NotificationUtils(this);
        String message = data.get("message");
        notificationUtils.createNotification(getString(R.string.app_name), message, pendingIntent);
    }

    private PendingIntent configNotificationIntent(Map<String, String> data) {
        String sid = data.get("sid");
        Intent intent = new Intent(this, AppStartActivity.class);
        intent.putExtra("sid", sid);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every push reuse the same PendingIntent
        // and replace its "sid" extra, so the latest sid is what a tap delivers. FLAG_IMMUTABLE
        // stops the launcher from changing the intent.
        return PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
