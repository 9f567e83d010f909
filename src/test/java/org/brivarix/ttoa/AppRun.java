package org.brivarix.ttoa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.brivarix.ttoa.activity.AppStartActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app as the phone does, for the tests and the launcher: starts it from the launcher
 * intent, answers the notification prompt, waits on the main looper while the network and the
 * background tasks work, and talks to the replacement server's test-only admin endpoints.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper, with its clock, until done holds (30 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from the launcher, taps the splash ad when it shows, and returns the started MainActivity. */
    public static MainActivity launch(Intent intent) {
        // The phone's folder for the app's data, where the bundled form database is copied.
        new File(FormDatabaseManager.DB_PATH).mkdirs();
        // A launch is a new process: the database singleton, the font and the screens' flags start
        // as they do on a phone.
        try {
            for (String name : new String[]{"mEncryptedDatabaseOperation", "mEncryptedDatabaseHelper"}) {
                Field field = EncryptedDatabaseOperation.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Setting.currentFont = R.style.Theme_Medium;
        CheckStatusActivity.isEditingSavedForm = false;
        CheckStatusActivity.isEditingRejectForm = false;
        CheckStatusActivity.isPaidAndResult = false;
        NewApplicationActivity.isNewFormPage = false;
        MainActivity.isEditingProfile = false;
        Application app = ApplicationProvider.getApplicationContext();
        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The prompt itself is the first started intent; the app's own come after it.
            shadowOf(splash).getNextStartedActivity();
        }
        View ad = splash.findViewById(R.id.splash_ad);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE || shadowOf(splash).peekNextStartedActivity() != null);
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            splash.findViewById(R.id.splash_ad_button).performClick();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Calls an admin endpoint of the replacement server, e.g. ("POST", "reset"), and returns its body. */
    public static String admin(String method, String path, String body) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://ttoa.example/__admin/" + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the server back to its starting state. */
    public static void resetServer() {
        admin("POST", "reset", null);
    }

    public static JSONObject serverState() {
        try {
            return new JSONObject(admin("GET", "state", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
