/*
 * Each test starts from a reset server and one launch through AppRun.launch, then drives
 * MainActivity as a user does: drawer taps, button clicks and back presses. Results are checked in
 * three places: the shown fragment and dialogs, the app's preferences and encrypted database, and
 * the server's state read through its admin endpoints. The private helpers pick drawer entries and
 * find the shown quit or update AlertDialog by its message. The drawer only slides while its
 * window is drawn, so pick has to draw frames while it waits.
 */
package org.brivarix.ttoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.AboutUsFragment;
import org.brivarix.ttoa.fragment.ForgotPasswordFragment;
import org.brivarix.ttoa.fragment.GuidanceNoteFragment;
import org.brivarix.ttoa.fragment.LoginFragment;
import org.brivarix.ttoa.fragment.MyApplicationFragment;
import org.brivarix.ttoa.fragment.MyProfileFragment;
import org.brivarix.ttoa.fragment.NewApplicationFragment;
import org.brivarix.ttoa.fragment.SettingsFragment;
import org.brivarix.ttoa.fragment.TutorialFragment;
import org.brivarix.ttoa.fragment.VideoTradeListFragment;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * MainActivity's jobs from the launcher: launch and splash ad, the drawer, the font size, quitting,
 * and the start-up sync with the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before every test, so server-side counts hold from the starting state whatever an
     * earlier test sent or posted. Examples are the empty push registrations, the account list and
     * the version data that oldVersionGetsTheUpdateDialog overrides.
     */
    @Before
    public void reset() {
        AppRun.resetServer();
    }

    /** A Hong Kong phone: the first launch stores "zh" and shows the ad; the second goes straight in. */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void launchShowsTheSplashAdOnlyOnce() {
        // The locale qualifier gives a Hong Kong phone, which AppRun.launch's first start turns
        // into the stored "zh" language.
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = AppRun.launch();
        // Only a tap on the ad's button clears the flag (it reads as true until then).
        assertFalse(Pref.getBooleanPref(app, "splash_ad"));
        assertEquals("zh", Pref.getStringPref(app, "lang"));
        // The first screen is added only once the main looper has run, so this waits before
        // checking its type.
        AppRun.waitUntil(() -> AppRun.shownFragment(main) != null);
        assertTrue(AppRun.shownFragment(main) instanceof NewApplicationFragment);

        // The second start is built here directly, not through AppRun.launch, so the splash
        // activity is kept and the test can check that it forwards on its own, with no tap on the
        // ad.
        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash forwards after work on the main looper, so the next started intent only
        // appears after waiting.
        AppRun.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ad).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerShowsEachScreenWithItsTitle() {
        MainActivity main = AppRun.launch();
        // MyPayment, Inbox and MyProfile ask for a login first.
        Class<?>[] screens = {NewApplicationFragment.class, MyApplicationFragment.class,
                VideoTradeListFragment.class, LoginFragment.class, LoginFragment.class, LoginFragment.class,
                AboutUsFragment.class, SettingsFragment.class, TutorialFragment.class, GuidanceNoteFragment.class};
        String[] titles = main.getResources().getStringArray(R.array.actionBarTitle);
        // Guards the pairing: a change in the title array's length would leave the screens array
        // out of step.
        assertEquals(10, titles.length);
        for (int i = 0; i < 10; i++) {
            pick(main, i);
            // A copy of i, because the lambda needs an effectively final value.
            int position = i;
            AppRun.waitUntil(() -> screens[position].isInstance(AppRun.shownFragment(main))
                    && title(main).equals(titles[position]) && !AppRun.loading());
        }
    }

    @Test
    public void fontSizeCyclesAndReloadsTheScreen() {
        MainActivity main = AppRun.launch();
        AppRun.waitUntil(() -> AppRun.shownFragment(main) != null);
        TextView title = main.findViewById(R.id.title_tv);
        // The baseline is read before any press, and AppRun.launch resets Setting.currentFont to
        // Medium, so this is always the Medium size.
        float medium = title.getTextSize();
        // From the default Medium: Large, Small, then Medium again; each press reloads the screen.
        int[] fonts = {R.style.Theme_Large, R.style.Theme_Small, R.style.Theme_Medium};
        float[] sizes = new float[3];
        for (int i = 0; i < 3; i++) {
            Fragment screen = AppRun.shownFragment(main);
            // The old view is kept so the wait below can tell when the reload has replaced it.
            View before = screen.getView();
            main.findViewById(R.id.font_size_btn).performClick();
            // Waits for a view that is both present and not the old one, because the old view goes
            // away before the new one is made.
            AppRun.waitUntil(() -> screen.getView() != null && screen.getView() != before);
            assertSame(screen, AppRun.shownFragment(main));
            assertEquals(fonts[i], Setting.currentFont);
            sizes[i] = title.getTextSize();
        }
        // Worked through: the first press gives Large, so its size is above medium; the second
        // gives Small, below it; the third returns to Medium, equal to the baseline.
        assertTrue(sizes[0] > medium && sizes[1] < medium && sizes[2] == medium);
    }

    @Test
    public void backPopsPushedScreensAndAsksBeforeQuitting() {
        MainActivity main = AppRun.launch();
        // Drawer entry 5 shows LoginFragment while no one is logged in.
        pick(main, 5);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof LoginFragment);
        Fragment login = AppRun.shownFragment(main);
        // Forgot password is pushed on top of the login screen, so back has something to pop.
        main.findViewById(R.id.forgot_password_textview).performClick();
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof ForgotPasswordFragment);

        main.onBackPressed();
        // Back must return to the same login fragment object, not a new one, and must not ask to
        // quit.
        AppRun.waitUntil(() -> AppRun.shownFragment(main) == login);
        assertNull(quitDialog());

        main.onBackPressed();
        // With nothing left to pop, the second back shows the quit prompt.
        AlertDialog ask = quitDialog();
        assertEquals(main.getString(R.string.quit_content), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.waitUntil(() -> !ask.isShowing());
        assertFalse(main.isFinishing());

        // A fresh prompt is looked up, since the cancelled one is no longer showing.
        main.onBackPressed();
        quitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(main::isFinishing);
    }

    /** UpdateInfo stores trade images and guidance notes; a logged-in user's next start registers the push token. */
    @Test
    public void startUpSyncStoresInfoAndRegistersTheLoggedInUser() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = AppRun.launch();
        // Read right after launch, this is the server's starting state, used as the expected
        // values below.
        JSONObject state = AppRun.serverState();
        SharedPreferences notes = app.getSharedPreferences("GUIDANCE_NOTE_URL", Context.MODE_PRIVATE);
        // "DT" is stored last, so once it is set the notes and images are already stored.
        AppRun.waitForStartUpInfo();
        AppRun.waitUntil(() -> !AppRun.loading());
        JSONObject gn = state.getJSONObject("guidanceNotes");
        assertEquals(gn.getString("GN"), notes.getString("GUIDANCE_NOTE_URL", null));
        assertEquals(gn.getString("GN_TC"), notes.getString("GUIDANCE_NOTE_URL_TC", null));
        assertEquals(gn.getString("GN_SC"), notes.getString("GUIDANCE_NOTE_URL_SC", null));
        JSONArray images = state.getJSONArray("tradeImages");
        Set<String> stored = new HashSet<>();
        // Reads the table straight from the encrypted database. The set drops repeats, so the size
        // check assumes each trade image path is distinct.
        try (Cursor c = EncryptedDatabaseOperation.getDatabaseOperation().openDatabase()
                .rawQuery("select image from update_info_table", null)) {
            while (c.moveToNext()) stored.add(c.getString(0));
        }
        assertEquals(images.length(), stored.size());
        // Each stored image is the CMS prefix joined to the server's relative "IP" path; only the
        // first is checked.
        assertTrue(stored.contains("https://app.example/cms" + images.getJSONObject(0).getString("IP")));
        // FormPageThree's cut-off reads the server date.
        assertTrue(Pref.getStringPref(app, "DT").matches("\\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals(0, AppRun.serverState().getJSONArray("pushRegistrations").length());

        pick(main, 5);
        // The login makes the next start's UpdateInfo carry a user, which triggers the
        // registration.
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", MyProfileFragment.class);

        // A new launch runs the start-up sync again, now with the user stored in the database.
        AppRun.launch();
        // The server is polled at each step until the single registration arrives.
        AppRun.waitUntil(() -> AppRun.serverState().optJSONArray("pushRegistrations").length() == 1);
        JSONObject reg = AppRun.serverState().getJSONArray("pushRegistrations").getJSONObject(0);
        // All of the registration's fields are read as strings: the user's id, the stored token,
        // and "1" for RADV and LG.
        assertEquals("101", reg.getString("ID"));
        assertFalse(Pref.getFirebaseToken(app).isEmpty());
        assertEquals(Pref.getFirebaseToken(app), reg.getString("TK"));
        assertEquals("1", reg.getString("RADV"));
        assertEquals("1", reg.getString("LG"));
    }

    @Test
    public void oldVersionGetsTheUpdateDialog() {
        // Replaces the server's version data with a minimum of 6.0, which the running app is
        // expected to fall below.
        AppRun.admin("POST", "state", "{\"appVersion\":{\"minVersion\":\"6.0\",\"latestVersion\":\"6.0\","
                + "\"updateLink\":\"https://www.homepage.example/app/download.html\",\"message\":\"Please update to 6.0.\"}}");
        MainActivity main = AppRun.launch();
        // A null message accepts any showing AlertDialog.
        AppRun.waitUntil(() -> shownAlert(null) != null);
        AlertDialog update = shownAlert(null);
        assertEquals("Please update to 6.0.", shadowOf(update).getMessage().toString());
        assertFalse(shadowOf(update).isCancelable());
        // The positive button opens the update link in a viewer, and the dialog must stay up after
        // the tap, since it cannot be cancelled either.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.homepage.example/app/download.html", open.getDataString());
        assertTrue(update.isShowing());
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
    }

    /** Opens the drawer with the bar's menu button and taps the entry, as the user does. */
    private static void pick(MainActivity main, int position) {
        // The drawer is only opened by the menu button when it is closed, so a drawer left open is
        // not toggled shut.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            main.findViewById(R.id.menu_btn).performClick();
            drawing(main, () -> drawer.isDrawerOpen(GravityCompat.START));
        }
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The row view is built fresh from the adapter, since it is only passed to the click
        // listener, and the id comes from the list for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // Waits until the drawer has fully closed, so the next pick's open check sees a settled
        // drawer.
        drawing(main, () -> !drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Waits as AppRun.waitUntil, drawing a frame each step: the drawer slides only as it is drawn. */
    private static void drawing(MainActivity main, BooleanSupplier done) {
        // One frame bitmap is reused for every step; it only needs to receive the window's
        // drawing.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        AppRun.waitUntil(() -> {
            // Drawing happens before the condition is checked, so each poll advances the drawer's
            // slide one frame.
            main.getWindow().getDecorView().draw(new Canvas(frame));
            return done.getAsBoolean();
        });
    }

    /** The showing AlertDialog (not a progress dialog) whose message is the given text, if any. */
    private static AlertDialog shownAlert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded by name. With a message given,
            // the shown message is compared as text, and String.valueOf turns a missing message
            // into "null", so it never matches a real message.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && (message == null || message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog quitDialog() {
        // Runs the looper first, so a dialog posted by the last back press is shown before the
        // search.
        AppRun.waitUntil(() -> true);
        return shownAlert(ApplicationProvider.<Context>getApplicationContext().getString(R.string.quit_content));
    }

    /** A launch offline sends no UpdateInfo; the next launch online asks for the changes since the last one stored. */
    @Test
    public void updateInfoAfterAnOfflineLaunchAsksSinceTheLastStoredOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppRun.launch();
        AppRun.waitForStartUpInfo();
        String first = "2015-01-01 00:00:00";
        // After a reset, the server records the first UpdateInfo as asking since its fixed
        // starting stamp.
        assertEquals(first, AppRun.serverState().getString("updateInfoIUT"));
        String stored = Pref.getStringPref(app, "DT");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the third launch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.launch();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppRun.launch();
        // Polls the server until a new UpdateInfo replaces the first stamp.
        AppRun.waitUntil(() -> !AppRun.serverState().optString("updateInfoIUT").equals(first));
        assertEquals(stored, AppRun.serverState().getString("updateInfoIUT"));
    }
}
