/*
 * Drives the real MainActivity under Robolectric against a test server, reaching the login screen
 * from each drawer entry that demands it and from the new-application flow. Every test starts from
 * setUp, which resets the server and then launches the app, so accounts, notifications and
 * sessions begin the same each time. A login is judged on three sides: the fragment shown next,
 * the user row kept by EncryptedDatabaseOperation, and the server's own account record read
 * through AppRun.serverAccount. The list helpers wait for an adapter before they read one, because
 * the lists fill only after their requests return.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14, 15 and 31: logging in from each screen that asks for it, a forgotten password, and
 * logging in again when the server has expired the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * A fresh activity for each test; every drawer click and fragment lookup goes through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The reset comes before the launch so that the app's first requests see the initial
        // server state rather than one left by an earlier test.
        AppRun.resetServer();
        main = AppRun.launch();
    }

    /**
     * Waits for an adapter holding more than position rows, so row 0 is clicked only once at least
     * one row exists.
     */
    private static void clickRow(View view, int listId, int position) {
        ListView list = view.findViewById(listId);
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        AppRun.clickListRow(list, position);
    }

    /**
     * Returns as soon as any adapter is set, even an empty one, which then gives 0; callers assert
     * on the count themselves.
     */
    private static int rows(View view, int listId) {
        ListView list = view.findViewById(listId);
        AppRun.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    /**
     * The database singleton that the app writes the logged-in user to; calling deleteUser on it
     * logs out between steps.
     */
    private static EncryptedDatabaseOperation db() {
        return EncryptedDatabaseOperation.getDatabaseOperation();
    }

    @Test
    public void logInFromMyProfile() throws Exception {
        // Drawer position 5 is My profile, which shows the login fragment while no user is stored.
        AppRun.clickNavigationDrawerItem(main, 5);
        AppRun.submitLoginForm(AppRun.waitForShownFragmentView(main, LoginFragment.class), "A1234563", "Test1234");
        View profile = AppRun.waitForShownFragmentView(main, MyProfileFragment.class);
        // The surname is filled in only after the profile request returns, so the test waits for
        // non-empty text before comparing it.
        AppRun.waitUntil(() -> ((TextView) profile.findViewById(R.id.surname_textview)).length() > 0);
        assertEquals("CHAN", ((TextView) profile.findViewById(R.id.surname_textview)).getText().toString());
        assertEquals("A1234563", db().getUser().getHKID());
        // The token the app keeps must equal the one the server recorded for account 101 at this
        // login.
        assertEquals(AppRun.serverAccount(101).getString("T"), db().getUser().getSessionToken());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        AppRun.clickNavigationDrawerItem(main, 5);
        View login = AppRun.waitForShownFragmentView(main, LoginFragment.class);
        // A tap with both fields empty shows the login_hint toast without leaving the screen.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(main.getString(R.string.login_hint), ShadowToast.getTextOfLatestToast());

        AppRun.submitLoginForm(login, "A1234563", "Wrong999");
        // The wrong password brings the server's refusal text as a toast; the screen stays on
        // login and no user is stored.
        AppRun.waitUntil(() -> "Incorrect HKID or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRun.shownFragment(main) instanceof LoginFragment);
        assertFalse(db().hasLoginUser());
    }

    @Test
    public void logInFromInboxMyPaymentAndHkidCheck() throws Exception {
        AppRun.clickNavigationDrawerItem(main, 4);
        AppRun.submitLoginForm(AppRun.waitForShownFragmentView(main, LoginFragment.class), "A1234563", "Test1234");
        assertTrue(rows(AppRun.waitForShownFragmentView(main, InboxFragment.class), R.id.inbox_message_list) > 0);

        // Deleting the stored user logs out, so the next drawer entry asks for a login again
        // instead of opening directly.
        db().deleteUser();
        AppRun.clickNavigationDrawerItem(main, 3);
        AppRun.submitLoginForm(AppRun.waitForShownFragmentView(main, LoginFragment.class), "A1234563", "Test1234");
        View payment = AppRun.waitForShownFragmentView(main, MyPaymentFragment.class);
        // The barcode button becomes visible only once the payment data has loaded, which shows
        // that the login gave a working session.
        AppRun.waitUntil(() -> payment.findViewById(R.id.barcode_button).getVisibility() == View.VISIBLE);

        db().deleteUser();
        AppRun.clickNavigationDrawerItem(main, 0);
        // Drawer 0 is New application; a trade category records an activity start that Robolectric
        // does not run, so the test builds NewApplicationActivity from that intent.
        AppRun.waitForShownFragmentView(main, NewApplicationFragment.class).findViewById(R.id.building_and_civil_engineering_trades_textview).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        NewApplicationActivity form = Robolectric.buildActivity(NewApplicationActivity.class, started).setup().get();
        // The first trade group, trade name and form are picked in turn to reach the HKID step.
        clickRow(AppRun.waitForShownFragmentView(form, TradeGroupsFragment.class), R.id.trade_group_listview, 0);
        clickRow(AppRun.waitForShownFragmentView(form, TradeNamesFragment.class), R.id.trade_name_list, 0);
        clickRow(AppRun.waitForShownFragmentView(form, FormListFragment.class), R.id.new_form_list, 0);
        View hkid = AppRun.waitForShownFragmentView(form, HKIDFragment.class);
        AppRun.typeIntoEditText(hkid, R.id.hkid_card_edittext, "A1234563");
        hkid.findViewById(R.id.next_button).performClick();
        View login = AppRun.waitForShownFragmentView(form, LoginFragment.class);
        // The HKID typed on the previous step is carried into the login form, so only the password
        // is typed.
        assertEquals("A1234563", ((EditText) login.findViewById(R.id.hkid_card_edittext)).getText().toString());
        AppRun.typeIntoEditText(login, R.id.password_edittext, "Test1234");
        login.findViewById(R.id.login_button).performClick();
        // After this login the flow continues at the personal data collection step instead of
        // opening a profile.
        AppRun.waitForShownFragmentView(form, PersonalDataCollectionFragment.class);
        assertEquals("A1234563", db().getUser().getHKID());
    }

    @Test
    public void forgotPassword() throws Exception {
        AppRun.clickNavigationDrawerItem(main, 5);
        AppRun.waitForShownFragmentView(main, LoginFragment.class).findViewById(R.id.forgot_password_textview).performClick();
        View forgot = AppRun.waitForShownFragmentView(main, ForgotPasswordFragment.class);
        AppRun.typeIntoEditText(forgot, R.id.mobile_num_edittext, "91234567");
        AppRun.typeIntoEditText(forgot, R.id.hkid_card_edittext, "A1234563");
        forgot.findViewById(R.id.login_button).performClick();
        AppRun.waitUntil(() -> main.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        AppRun.waitForShownFragmentView(main, LoginFragment.class);
        // Back on the login screen, the action bar button reads menu_txt again.
        assertEquals(main.getString(R.string.menu_txt), MainActivity.actionBarMenuButton.getText().toString());
        JSONObject account = AppRun.serverAccount(101);
        // The server has replaced the password, and its pwdHash must match MyUtil.generateMD5
        // applied to the new password, as called here.
        assertNotEquals("Test1234", account.getString("password"));
        assertEquals(MyUtil.generateMD5(account.getString("password"), ""), account.getString("pwdHash"));
    }

    @Test
    public void reloginWhenAListFindsTheSessionExpired() throws Exception {
        AppRun.clickNavigationDrawerItem(main, 5);
        AppRun.submitLoginForm(AppRun.waitForShownFragmentView(main, LoginFragment.class), "A1234563", "Test1234");
        AppRun.waitForShownFragmentView(main, MyProfileFragment.class);
        // A message the server has since login only.
        JSONArray notifications = AppRun.serverState().getJSONArray("notifications");
        // The copy of the first notification gets new ids and its own title; a refreshed inbox
        // must show it in row 0 and count 5 rows.
        notifications.put(new JSONObject(notifications.getJSONObject(0).toString())
                .put("IBID", 5).put("MID", 5).put("T", "Sent after login").put("DT", "2024-06-01 10:00:00"));
        // Posting the state replaces the server's notification array with the extended one.
        AppRun.admin("POST", "state", new JSONObject().put("notifications", notifications).toString());
        // Each list is opened for the first time only after the server has expired the session.
        for (int position : new int[]{1, 4, 3}) {
            // The session is expired before every click, so each of the three lists meets a dead
            // session on its first request.
            AppRun.admin("POST", "expire?hkid=A1234563", null);
            // The token from before the click, compared at the end to show that a new one was
            // issued.
            String before = AppRun.serverAccount(101).getString("T");
            AppRun.clickNavigationDrawerItem(main, position);
            if (position == 1) {
                assertTrue(rows(AppRun.waitForShownFragmentView(main, MyApplicationFragment.class), R.id.my_application_listview) > 0);
            } else if (position == 4) {
                ListView inbox = AppRun.waitForShownFragmentView(main, InboxFragment.class).findViewById(R.id.inbox_message_list);
                AppRun.waitUntil(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == 5);
                assertEquals("Sent after login", AppRun.textOfTextView(inbox.getAdapter().getView(0, null, inbox), R.id.message_title));
            } else {
                View payment = AppRun.waitForShownFragmentView(main, MyPaymentFragment.class);
                AppRun.waitUntil(() -> payment.findViewById(R.id.barcode_button).getVisibility() == View.VISIBLE);
            }
            JSONObject account = AppRun.serverAccount(101);
            // Each pass needs the server's expiry flag cleared, the app holding the server's
            // current token, and that token differing from the one before the click.
            assertFalse(account.getBoolean("sessionExpired"));
            assertEquals(account.getString("T"), db().getUser().getSessionToken());
            assertNotEquals(before, account.getString("T"));
        }
    }
}
