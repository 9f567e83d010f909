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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;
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

    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.resetServer();
        main = AppRun.launch();
    }

    private static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the activity shows that screen with its data loaded, and returns its view. */
    private static View waitFor(FragmentActivity activity, Class<?> type) {
        AppRun.waitUntil(() -> type.isInstance(screen(activity)) && screen(activity).getView() != null);
        return screen(activity).getView();
    }

    private void drawer(int position) {
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        list.performItemClick(null, position, position);
    }

    private static void clickRow(View view, int listId, int position) {
        ListView list = view.findViewById(listId);
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static int rows(View view, int listId) {
        ListView list = view.findViewById(listId);
        AppRun.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static void logIn(View login, String hkid, String password) {
        type(login, R.id.hkid_card_edittext, hkid);
        type(login, R.id.password_edittext, password);
        login.findViewById(R.id.login_button).performClick();
    }

    private static EncryptedDatabaseOperation db() {
        return EncryptedDatabaseOperation.getDatabaseOperation();
    }

    private static JSONObject account(int index) throws Exception {
        return AppRun.serverState().getJSONArray("accounts").getJSONObject(index);
    }

    @Test
    public void logInFromMyProfile() throws Exception {
        drawer(5);
        logIn(waitFor(main, LoginFragment.class), "A1234563", "Test1234");
        View profile = waitFor(main, MyProfileFragment.class);
        AppRun.waitUntil(() -> ((TextView) profile.findViewById(R.id.surname_textview)).length() > 0);
        assertEquals("CHAN", ((TextView) profile.findViewById(R.id.surname_textview)).getText().toString());
        assertEquals("A1234563", db().getUser().getHKID());
        assertEquals(account(0).getString("T"), db().getUser().getSessionToken());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        drawer(5);
        View login = waitFor(main, LoginFragment.class);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(main.getString(R.string.login_hint), ShadowToast.getTextOfLatestToast());

        logIn(login, "A1234563", "Wrong999");
        AppRun.waitUntil(() -> "Incorrect HKID or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(main) instanceof LoginFragment);
        assertFalse(db().hasLoginUser());
    }

    @Test
    public void logInFromInboxMyPaymentAndHkidCheck() throws Exception {
        drawer(4);
        logIn(waitFor(main, LoginFragment.class), "A1234563", "Test1234");
        assertTrue(rows(waitFor(main, InboxFragment.class), R.id.inbox_message_list) > 0);

        db().deleteUser();
        drawer(3);
        logIn(waitFor(main, LoginFragment.class), "A1234563", "Test1234");
        View payment = waitFor(main, MyPaymentFragment.class);
        AppRun.waitUntil(() -> payment.findViewById(R.id.barcode_button).getVisibility() == View.VISIBLE);

        db().deleteUser();
        drawer(0);
        waitFor(main, NewApplicationFragment.class).findViewById(R.id.building_and_civil_engineering_trades_textview).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        NewApplicationActivity form = Robolectric.buildActivity(NewApplicationActivity.class, started).setup().get();
        clickRow(waitFor(form, TradeGroupsFragment.class), R.id.trade_group_listview, 0);
        clickRow(waitFor(form, TradeNamesFragment.class), R.id.trade_name_list, 0);
        clickRow(waitFor(form, FormListFragment.class), R.id.new_form_list, 0);
        View hkid = waitFor(form, HKIDFragment.class);
        type(hkid, R.id.hkid_card_edittext, "A1234563");
        hkid.findViewById(R.id.next_button).performClick();
        View login = waitFor(form, LoginFragment.class);
        assertEquals("A1234563", ((EditText) login.findViewById(R.id.hkid_card_edittext)).getText().toString());
        type(login, R.id.password_edittext, "Test1234");
        login.findViewById(R.id.login_button).performClick();
        waitFor(form, PersonalDataCollectionFragment.class);
        assertEquals("A1234563", db().getUser().getHKID());
    }

    @Test
    public void forgotPassword() throws Exception {
        drawer(5);
        waitFor(main, LoginFragment.class).findViewById(R.id.forgot_password_textview).performClick();
        View forgot = waitFor(main, ForgotPasswordFragment.class);
        type(forgot, R.id.mobile_num_edittext, "91234567");
        type(forgot, R.id.hkid_card_edittext, "A1234563");
        forgot.findViewById(R.id.login_button).performClick();
        AppRun.waitUntil(() -> main.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(main, LoginFragment.class);
        assertEquals(main.getString(R.string.menu_txt), MainActivity.actionBarMenuButton.getText().toString());
        JSONObject account = account(0);
        assertNotEquals("Test1234", account.getString("password"));
        assertEquals(MyUtil.generateMD5(account.getString("password"), ""), account.getString("pwdHash"));
    }

    @Test
    public void reloginWhenAListFindsTheSessionExpired() throws Exception {
        drawer(5);
        logIn(waitFor(main, LoginFragment.class), "A1234563", "Test1234");
        waitFor(main, MyProfileFragment.class);
        int[] lists = {1, 4, 3};
        for (int position : lists) {
            // Loaded once with a live session, then again after the server has expired it.
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1) {
                    AppRun.admin("POST", "expire?hkid=A1234563", null);
                }
                String before = account(0).getString("T");
                drawer(position);
                if (position == 1) {
                    assertTrue(rows(waitFor(main, MyApplicationFragment.class), R.id.my_application_listview) > 0);
                } else if (position == 4) {
                    assertTrue(rows(waitFor(main, InboxFragment.class), R.id.inbox_message_list) > 0);
                } else {
                    View payment = waitFor(main, MyPaymentFragment.class);
                    AppRun.waitUntil(() -> payment.findViewById(R.id.barcode_button).getVisibility() == View.VISIBLE);
                }
                JSONObject account = account(0);
                assertFalse(account.getBoolean("sessionExpired"));
                assertEquals(account.getString("T"), db().getUser().getSessionToken());
                assertEquals(pass == 1, !before.equals(account.getString("T")));
            }
        }
    }
}
