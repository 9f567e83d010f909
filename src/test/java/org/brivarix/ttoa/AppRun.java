package org.brivarix.ttoa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import org.brivarix.ttoa.fragment.LoginFragment;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /** Whether a progress dialog still shows. */
    public static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /**
     * Waits until the UpdateInfo that MainActivity sends at start-up is stored: its guidance-note
     * URLs, trade photos and, last, the server date "DT".
     */
    public static void waitForStartUpInfo() {
        Application app = ApplicationProvider.getApplicationContext();
        waitUntil(() -> !Pref.getStringPref(app, "DT").isEmpty());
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

    /** The account with that UID in the server's state. */
    public static JSONObject serverAccount(int uid) {
        try {
            JSONArray accounts = serverState().getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getInt("UID") == uid) return accounts.getJSONObject(i);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no account " + uid);
    }

    /** The application with that APPID in the server's state. */
    public static JSONObject serverApplication(int appId) {
        try {
            JSONArray applications = serverState().getJSONArray("applications");
            for (int i = 0; i < applications.length(); i++) {
                if (applications.getJSONObject(i).getInt("APPID") == appId) return applications.getJSONObject(i);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no application " + appId);
    }

    /** The fragment the activity shows in its R.id.container. */
    public static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the activity shows a fragment of that type with its view, and returns the view. */
    public static View waitForShownFragmentView(FragmentActivity activity, Class<?> type) {
        waitUntil(() -> type.isInstance(shownFragment(activity)) && shownFragment(activity).getView() != null);
        return shownFragment(activity).getView();
    }

    /** Taps the list's row at that position, as the user does, and runs the main looper. */
    public static void clickListRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        waitUntil(() -> true);
    }

    /** Taps the row at that position in MainActivity's navigation drawer list. */
    public static void clickNavigationDrawerItem(MainActivity main, int position) {
        clickListRow((ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), position);
    }

    /** Types the HKID and the password into a login screen's view and taps its login button. */
    public static void submitLoginForm(View login, String hkid, String password) {
        typeIntoEditText(login, R.id.hkid_card_edittext, hkid);
        typeIntoEditText(login, R.id.password_edittext, password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Logs in on the LoginFragment the activity shows (waiting for it) and waits until the activity
     * shows the screen of the given type that follows the login.
     */
    public static void logInThroughLoginFragment(FragmentActivity activity, String hkid, String password,
            Class<? extends Fragment> screenAfterLogin) {
        submitLoginForm(waitForShownFragmentView(activity, LoginFragment.class), hkid, password);
        waitForShownFragmentView(activity, screenAfterLogin);
    }

    public static void typeIntoEditText(View root, int editTextId, String text) {
        ((EditText) root.findViewById(editTextId)).setText(text);
    }

    public static String textOfTextView(View root, int textViewId) {
        return ((TextView) root.findViewById(textViewId)).getText().toString();
    }
}
