/*
 * Robolectric tests for My profile (drawer item 5) against the reset fake server, each starting
 * from its own freshly launched MainActivity. logIn opens the profile, signs in with given
 * credentials and waits in loadedProfile until the stored user fills the screen. The tests then
 * check the shown fields, save edits and check that the server copy changed, refuse an empty
 * mobile number, change the password and log out. While editing, logout_button is the button that
 * submits the edit.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.time.LocalDate;
import java.time.Period;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 to 25: the profile of the logged-in user, editing it, changing the password, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    /**
     * setUp assigns a freshly launched activity before every test, so no test sees another's
     * screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.resetServer();
        main = AppRun.launch();
    }

    /** Logs in from My profile and returns the profile once it shows the stored user. */
    private View logIn(String hkid, String password) {
        AppRun.clickNavigationDrawerItem(main, 5);
        AppRun.logInThroughLoginFragment(main, hkid, password, MyProfileFragment.class);
        return loadedProfile();
    }

    private View loadedProfile() {
        View profile = AppRun.waitForShownFragmentView(main, MyProfileFragment.class);
        // A filled address field marks that the stored user has been loaded into the view.
        AppRun.waitUntil(() -> AppRun.textOfTextView(profile, R.id.address_textview).length() > 0);
        return profile;
    }

    @Test
    public void myProfileShowsTheStoredUser() {
        View profile = logIn("A1234563", "Test1234");
        assertEquals("CHAN", AppRun.textOfTextView(profile, R.id.surname_textview));
        assertEquals("TAI MAN", AppRun.textOfTextView(profile, R.id.given_name_textview));
        assertEquals("陳大文", AppRun.textOfTextView(profile, R.id.chinese_name_textview));
        assertEquals("A1234563", AppRun.textOfTextView(profile, R.id.hkid_textview));
        assertEquals("1985-06-15", AppRun.textOfTextView(profile, R.id.birth_textview));
        // The expected age is computed from the birth date to today, so it counts whole years and
        // goes up only once the birthday has passed in the current year.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1985, 6, 15), LocalDate.now()).getYears()),
                AppRun.textOfTextView(profile, R.id.age_textview));
        assertEquals("21234567", AppRun.textOfTextView(profile, R.id.home_number_textview));
        assertEquals("91234567", AppRun.textOfTextView(profile, R.id.mobile_number_textview));
        assertEquals("chan.taiman@example.com", AppRun.textOfTextView(profile, R.id.email_textview));
        // The address parts are joined with newlines, one part per line.
        assertEquals("Area 1\nDistrict 2\n1 Example Road\nExample Estate\nExample House\nBlock A, 12, C",
                AppRun.textOfTextView(profile, R.id.address_textview));
        // The emergency contacts are matched by the pieces they contain, since only name, relation
        // and number are fixed.
        String first = AppRun.textOfTextView(profile, R.id.stEmergencyContact);
        assertTrue(first, first.contains("CHAN SIU MING") && first.contains("Spouse") && first.contains("98765432"));
        String second = AppRun.textOfTextView(profile, R.id.ndEmergencyContact);
        assertTrue(second, second.contains("WONG MEI LING") && second.contains("Parent") && second.contains("97654321"));
    }

    @Test
    public void editProfile() throws Exception {
        View profile = logIn("A1234563", "Test1234");
        profile.findViewById(R.id.editPersonalBtn).performClick();
        // Account kind 2 also unlocks the names, HKID and birth date.
        AppRun.waitUntil(() -> profile.findViewById(R.id.surname_given_name_edit_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.birth_age_edit_layout).getVisibility());
        AppRun.typeIntoEditText(profile, R.id.surname_editText, "CHEUNG");
        AppRun.typeIntoEditText(profile, R.id.mobile_number_editText, "92345678");
        AppRun.typeIntoEditText(profile, R.id.street_edittext, "2 Example Road");
        // In edit mode this button submits the changes rather than logging out.
        profile.findViewById(R.id.logout_button).performClick();

        // The profile is built again from the stored reply.
        AppRun.waitUntil(() -> AppRun.shownFragment(main).getView() != profile);
        View reloaded = loadedProfile();
        assertEquals("CHEUNG", AppRun.textOfTextView(reloaded, R.id.surname_textview));
        assertEquals("92345678", AppRun.textOfTextView(reloaded, R.id.mobile_number_textview));
        assertTrue(AppRun.textOfTextView(reloaded, R.id.address_textview).startsWith("Area 1\nDistrict 2\n2 Example Road\n"));
        // The server keeps the fields that were not typed into, such as GNAME, DIST and EMC2,
        // while storing the three changed ones.
        JSONObject account = AppRun.serverAccount(101);
        assertEquals("CHEUNG", account.getString("SNAME"));
        assertEquals("TAI MAN", account.getString("GNAME"));
        assertEquals("92345678", account.getString("MNO"));
        assertEquals("2 Example Road", account.getJSONObject("ADD").getString("ST"));
        assertEquals("2", account.getJSONObject("ADD").getString("DIST"));
        assertEquals("WONG MEI LING", account.getJSONObject("EMC2").getString("NAME"));
    }

    @Test
    public void editProfileRefusesAnEmptyRequiredField() throws Exception {
        // Account 102 is used here because its kind keeps the names read-only.
        View profile = logIn("B6543210", "Test5678");
        profile.findViewById(R.id.editPersonalBtn).performClick();
        AppRun.waitUntil(() -> profile.findViewById(R.id.home_office_mobile_edit_layout).getVisibility() == View.VISIBLE);
        // Account kind 1 keeps the names read-only.
        assertEquals(View.GONE, profile.findViewById(R.id.surname_given_name_edit_layout).getVisibility());
        AppRun.typeIntoEditText(profile, R.id.mobile_number_editText, "");
        profile.findViewById(R.id.logout_button).performClick();
        // The refusal appears as an alert, and the server's MNO for 102 must stay at its original
        // value.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.mobile_num_error), shadowOf(dialog).getMessage().toString());
        assertEquals("62345678", AppRun.serverAccount(102).getString("MNO"));
    }

    @Test
    public void changePassword() throws Exception {
        View profile = logIn("A1234563", "Test1234");
        profile.findViewById(R.id.change_password_btn).performClick();
        View change = AppRun.waitForShownFragmentView(main, ChangePasswordFragment.class);
        // The update button only becomes enabled after the fragment is ready, so typing waits for
        // it.
        AppRun.waitUntil(() -> change.findViewById(R.id.update_button).isEnabled());
        AppRun.typeIntoEditText(change, R.id.old_password_edittext, "Test1234");
        AppRun.typeIntoEditText(change, R.id.new_password_edittext, "New12345");
        AppRun.typeIntoEditText(change, R.id.new_password_second_edittext, "New12345");
        change.findViewById(R.id.update_button).performClick();
        AppRun.waitUntil(() -> main.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        loadedProfile();
        // The server stores the app's own generateMD5 of the new password with an empty second
        // argument.
        assertEquals(MyUtil.generateMD5("New12345", ""), AppRun.serverAccount(101).getString("pwdHash"));
        // A later re-login sends the stored password.
        assertEquals("New12345", EncryptedDatabaseOperation.getDatabaseOperation().getUser().getPassword());
    }

    @Test
    public void logOut() {
        View profile = logIn("A1234563", "Test1234");
        profile.findViewById(R.id.logout_button).performClick();
        // Logging out lands on the new-application screen, and the encrypted database no longer
        // reports a logged-in user.
        AppRun.waitForShownFragmentView(main, NewApplicationFragment.class);
        assertFalse(EncryptedDatabaseOperation.getDatabaseOperation().hasLoginUser());
    }
}
