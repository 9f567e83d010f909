/*
 * Drives FirebaseMessagingPushService the way the messaging client calls it. onMessageReceived is
 * checked by the notification it posts, read back through Robolectric's notification manager
 * shadow, and by the screen its saved tap intent opens when launched with AppRun. onNewToken is
 * checked through the server state, both after a login and after a later start. Each test begins
 * from a reset server. The push helper also checks the notification's title and text on every use.
 */
package org.brivarix.ttoa.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AppStartActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.fragment.InboxFragment;
import org.brivarix.ttoa.fragment.LoginFragment;
import org.brivarix.ttoa.fragment.MyApplicationFragment;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push messages as the messaging client hands them to the service: the notification, the screen
 * its tap opens, and the token it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingPushServiceTest {

    /**
     * Used both for resource strings and to fetch the notification manager.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        AppRun.resetServer();
    }

    @Test
    public void pushOpensInboxThroughSplashAdThenMyApplications() {
        // The tap intent goes first to AppStartActivity and carries the message's sid as an extra.
        Intent tap = push("1", "You have a new message.");
        assertEquals(AppStartActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("sid"));
        // The first launch shows the splash ad; its button goes on to MainActivity with the sid.
        MainActivity main = AppRun.launch(tap);
        // sid "1" lands on the inbox, as the action bar title shows.
        assertEquals(app.getString(R.string.inbox_title), MainActivity.actionBarTitleTextView.getText().toString());
        // With no stored user the inbox asks for the login (tag 12).
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof LoginFragment);
        assertEquals(12, AppRun.shownFragment(main).getArguments().getInt("CALL_BACK_TAG"));

        // sid "2" leads instead to MyApplicationFragment, titled my_application.
        MainActivity again = AppRun.launch(push("2", "Your application has been updated."));
        assertTrue(AppRun.shownFragment(again) instanceof MyApplicationFragment);
        assertEquals(app.getString(R.string.my_application), MainActivity.actionBarTitleTextView.getText().toString());
    }

    @Test
    public void emptyDataPostsNothing() {
        // setupService creates the service and runs its lifecycle start, as the system would
        // before a message arrives.
        FirebaseMessagingPushService service = Robolectric.setupService(FirebaseMessagingPushService.class);
        // Two cases are checked: a message with no data, and one whose message field is empty.
        service.onMessageReceived(new RemoteMessage.Builder("sender").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "").build());
        assertEquals(0, notifications().getAllNotifications().size());
    }

    @Test
    public void newTokenIsSentAtLoginAndByRegToken() throws Exception {
        MainActivity main = AppRun.launch();
        // The token arrives before anyone is logged in, so the login below must be the call that
        // sends it.
        Robolectric.setupService(FirebaseMessagingPushService.class).onNewToken("rotated-token");
        AppRun.clickNavigationDrawerItem(main, 4);
        // After logging in as that account the inbox shows, and server account 101 must then hold
        // the rotated token.
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", InboxFragment.class);
        assertEquals("rotated-token", AppRun.serverAccount(101).getString("pushToken"));

        // The next start registers the token again for the stored user.
        AppRun.launch();
        // Registration happens after the start without further input, so the test polls until a
        // registration is recorded.
        AppRun.waitUntil(() -> AppRun.serverState().optJSONArray("pushRegistrations").length() > 0);
        JSONObject registration = AppRun.serverState().getJSONArray("pushRegistrations").getJSONObject(0);
        assertEquals("101", registration.getString("ID"));
        assertEquals("rotated-token", registration.getString("TK"));
    }

    /** Hands a data message to the service and returns the intent its notification's tap sends. */
    private Intent push(String sid, String message) {
        // A new service instance for each push.
        FirebaseMessagingPushService service = Robolectric.setupService(FirebaseMessagingPushService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", message).addData("sid", sid).build());
        // Index 0 is the notification the checks below read and whose tap intent is returned.
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow gives the intent saved in the PendingIntent, without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        // The cast is needed because getSystemService returns Object.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
