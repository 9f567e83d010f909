/*
 * These tests drive a new application from MainActivity's first drawer entry. Each one builds
 * NewApplicationActivity from the intent MainActivity started for a result, since Robolectric only
 * records started intents. The built activity is kept in appController so closeApp can end its
 * lifecycle and backToMain can hand its result to MainActivity. Helpers wait for a fragment type
 * in an activity's container, or in NewFormFragment's content_layout for form pages, and then
 * settle until no progress dialog shows. Gallery photos are simulated by writing a file to the
 * cache and returning it through returnResult, with the form paused and stopped while the result
 * arrives.
 */
package org.brivarix.ttoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.SavedAnswerHolder;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.FormListFragment;
import org.brivarix.ttoa.fragment.FormPageFive;
import org.brivarix.ttoa.fragment.FormPageFour;
import org.brivarix.ttoa.fragment.FormPageOne;
import org.brivarix.ttoa.fragment.FormPageThree;
import org.brivarix.ttoa.fragment.FormPageTwo;
import org.brivarix.ttoa.fragment.HKIDFragment;
import org.brivarix.ttoa.fragment.LoginFragment;
import org.brivarix.ttoa.fragment.MyApplicationFragment;
import org.brivarix.ttoa.fragment.MyProfileFragment;
import org.brivarix.ttoa.fragment.NewApplicationFragment;
import org.brivarix.ttoa.fragment.NewFormFragment;
import org.brivarix.ttoa.fragment.PersonalDataCollectionFragment;
import org.brivarix.ttoa.fragment.SubmitFragment;
import org.brivarix.ttoa.fragment.TradeGroupsFragment;
import org.brivarix.ttoa.fragment.TradeNamesFragment;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.HorizontalListView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6-13 (issue 7): a new application from drawer 0 through the trade lists, the HKID check and
 * the personal-data statement to the form's pages, its draft and its submission.
 */
@RunWith(RobolectricTestRunner.class)
public class NewApplicationActivityTest {

    /**
     * Started once per test in setUp and shared by every step that goes back to the drawer.
     */
    private MainActivity main;
    /**
     * The intent MainActivity started for a result; backToMain needs it to match the result to its
     * request.
     */
    private Intent appIntent;
    /**
     * Null until openTradeType or the rotation test builds the activity, and reset to null by
     * closeApp.
     */
    private ActivityController<NewApplicationActivity> appController;
    /**
     * The NewApplicationActivity under test; it is replaced when the rotation test recreates it.
     */
    private NewApplicationActivity app;

    @Before
    public void setUp() {
        AppRun.resetServer();
        main = AppRun.launch();
        // Granted before any test reaches a photo button, so the gallery path runs with the
        // permission held.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The start-up requests show a progress dialog; the tests begin only once it has gone.
        settle();
    }

    /** The phone destroys a finished or left NewApplicationActivity. */
    @After
    public void closeApp() {
        // closeApp also runs from backToMain, and nulling the controller keeps this @After call
        // from destroying the activity a second time.
        if (appController != null) appController.pause().stop().destroy();
        appController = null;
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void browseTradesAndForms() {
        // Covers the trade groups, then trade 31's row with its photos and the full-screen viewer,
        // and last form 1's list with its video strip.
        openTradeType();
        ListView groups = AppRun.shownFragment(app).getView().findViewById(R.id.trade_group_listview);
        // trade type 1 holds groups 1, 2, 5 and 11; group 2's only trade is inactive, 11 ("Other") goes last
        assertEquals(3, groups.getAdapter().getCount());
        // Item ids are the group ids, so index 2 holding 11 shows that "Other" is sorted last.
        assertEquals(11, groups.getAdapter().getItemId(2));
        // Trade 31's photos come from the start-up UpdateInfo, so the test waits for it before
        // opening the trade list.
        AppRun.waitForStartUpInfo();
        tapId(groups, 5);
        ListView trades = waitFor(app, TradeNamesFragment.class).getView().findViewById(R.id.trade_name_list);
        assertEquals(2, trades.getAdapter().getCount());
        // The list lays out its rows only after the looper runs, so getChildAt would find nothing
        // before this.
        AppRun.waitUntil(() -> trades.getChildCount() == 2);
        assertEquals("Trade 31", ((TextView) trades.getChildAt(0).findViewById(R.id.tvBrickLayer)).getText().toString());

        // trade 31's two photos from UpdateInfo; tapping the second opens it full screen
        ViewPager photos = trades.getChildAt(0).findViewById(R.id.vgBrickLayer);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());
        // The pager creates its page views on layout, so this waits for both before touching the
        // second one.
        AppRun.waitUntil(() -> photos.getChildCount() == 2);
        // Jumping without smooth scrolling makes page 1 current at once.
        photos.setCurrentItem(1, false);
        photos.getChildAt(1).findViewById(R.id.imgDisplay).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        // The extra joins the photo paths with commas and ends with the index that was tapped,
        // here 1.
        assertTrue(full.getStringExtra(Setting.IMAGE_INTENT).matches(".*trade31_1\\.png,.*trade31_2\\.png,1"));
        // Built from the recorded intent, the viewer must open with both photos and show the
        // tapped one.
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, full).setup().get();
        ViewPager fullPager = image.findViewById(R.id.viewPager);
        assertEquals(2, fullPager.getAdapter().getCount());
        assertEquals(1, fullPager.getCurrentItem());

        // Rows are found by item id, so the test does not depend on the order of the trade rows.
        tapId(trades, 31);
        FormListFragment forms = waitFor(app, FormListFragment.class);
        ListView formList = forms.getView().findViewById(R.id.new_form_list);
        // trade 31: forms 1 and 2 (form 13 is never listed), and its two videos in the strip
        assertEquals(2, formList.getAdapter().getCount());
        assertEquals(1, formList.getAdapter().getItemId(0));
        assertEquals(2, formList.getAdapter().getItemId(1));
        HorizontalListView videos = forms.getView().findViewById(R.id.hor_listview);
        assertEquals(View.VISIBLE, videos.getVisibility());
        // HorizontalListView's only child is its row layout, which holds one view per adapter
        // item, so two children means two videos.
        assertEquals(2, ((ViewGroup) videos.getChildAt(0)).getChildCount());
    }

    @Test
    public void hkidCheck() {
        chooseForm1();
        View hkid = waitFor(app, HKIDFragment.class).getView();
        // unknown to the server: straight on to the statement
        ((EditText) hkid.findViewById(R.id.hkid_card_edittext)).setText("C1234567");
        hkid.findViewById(R.id.next_button).performClick();
        waitFor(app, PersonalDataCollectionFragment.class);
        // formInstance is static on the activity and holds the HKID typed here.
        assertEquals("C1234567", NewApplicationActivity.formInstance.getHkidno());

        // registered: log in first, with the HKID filled in, then the statement
        app.onBackPressed();
        hkid = waitFor(app, HKIDFragment.class).getView();
        ((EditText) hkid.findViewById(R.id.hkid_card_edittext)).setText("A1234563");
        hkid.findViewById(R.id.next_button).performClick();
        View login = waitFor(app, LoginFragment.class).getView();
        assertEquals(main.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        // The login screen arrives with the checked HKID already filled in.
        assertEquals("A1234563", ((EditText) login.findViewById(R.id.hkid_card_edittext)).getText().toString());
        ((EditText) login.findViewById(R.id.password_edittext)).setText("Test1234");
        login.findViewById(R.id.login_button).performClick();
        waitFor(app, PersonalDataCollectionFragment.class);
        // The login stores the user in the encrypted database, as the HKID read back shows.
        assertEquals("A1234563", EncryptedDatabaseOperation.getDatabaseOperation().getUser().getHKID());
        // the form is filled in from the logged-in user
        assertEquals("CHAN", NewApplicationActivity.formInstance.getSurname_txt());
    }

    @Test
    public void personalDataStatement() {
        // The button is enabled only while all three boxes are ticked. Two ticks leave it off, the
        // third turns it on, unticking one turns it off again, and re-ticking turns it back on
        // before the tap.
        View statement = toStatement("C1234567");
        View next = statement.findViewById(R.id.personal_data_collection_ok_tn);
        assertFalse(next.isEnabled());
        statement.findViewById(R.id.carefull_read_checkbox).performClick();
        statement.findViewById(R.id.acknowledged_checkbox).performClick();
        assertFalse(next.isEnabled());
        statement.findViewById(R.id.cr_14_check_box).performClick();
        assertTrue(next.isEnabled());
        statement.findViewById(R.id.acknowledged_checkbox).performClick();
        assertFalse(next.isEnabled());
        statement.findViewById(R.id.acknowledged_checkbox).performClick();
        next.performClick();
        waitFor(app, NewFormFragment.class);
        page(app, FormPageOne.class);
    }

    @Test
    public void fillInTheForm() throws Exception {
        acceptStatement(toStatement("C1234567"));
        fillPagesOneToFour();
        FormInstance form = NewApplicationActivity.formInstance;
        assertEquals("CHEUNG", form.getSurname_txt());
        assertEquals("1990-05-20", form.getDob_txt());
        // The expected age comes from the same MyUtil calculation, so the check holds on any day
        // the test runs.
        assertEquals(MyUtil.ageCalculator(1990, 5, 20), form.getAge_txt());
        // The picker list indexes map to ids: region index 1 gives id 2, and the first district
        // listed for that region is id 3. For the contacts, relationship index 1 gives id 2 and
        // index 0 gives id 1.
        assertEquals(2, form.getHkRegionId());
        assertEquals(3, form.getHkDistrictId());
        assertEquals(2, form.getStEmergencyContact().getRelationShip());
        assertEquals(1, form.getNdEmergencyContact().getRelationShip());
        // the HKID photo carries the watermark
        assertTrue(shadowOf(form.getHKIDimg()).getDescription().contains("watermark"));
        // The HKID photo is held apart from the attachments, so only the one gallery attachment
        // from page 4 is counted.
        assertEquals(1, form.getAttachmentphoto_item().size());
        // Ticking "Test paper 76" records an answer to question 51 with answer id 76.
        assertEquals(51, answer(form, 51).getInt("QID"));
        assertEquals(76, answer(form, 51).getInt("AID"));
        assertEquals(54, answer(form, 2).getInt("AID"));
        // Free-text answers are held under "AC", and question 4's date answer is the month after
        // today.
        assertEquals("Example Builders Ltd", answer(form, 3).getString("AC"));
        assertEquals(nextMonth(), answer(form, 4).getString("AC"));

        // page 3 keeps the answers when it is shown again
        topBar(R.id.third_form_button);
        LinearLayout questions = page(app, FormPageThree.class).getView().findViewById(R.id.form_layout);
        assertTrue(checkBox(questions, "Test paper 76").isChecked());
        // Stays unticked because "Weekdays only" was ticked on page 3.
        assertFalse(checkBox(questions, "Any day").isChecked());
        assertEquals("Example Builders Ltd", answerView(questions, EditText.class, 3).getText().toString());
    }

    @Test
    public void saveDraft() {
        acceptStatement(toStatement("C1234567"));
        fillPagesOneToFour();
        // The save button finishes the activity at once, with no further dialog.
        page(app, FormPageFour.class).getView().findViewById(R.id.save_button).performClick();
        assertTrue(app.isFinishing());
        backToMain();
        ListView list = waitFor(main, MyApplicationFragment.class).getView().findViewById(R.id.my_application_listview);
        // The adapter can be set after the fragment shows, so the wait checks for it as well as
        // for the single row.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(main.getString(R.string.saved), ((TextView) row.findViewById(R.id.form_status_tv)).getText().toString());

        // opening it brings the answers back
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // A saved draft opens with STATUS 0.
        assertEquals(0, open.getIntExtra("STATUS", -1));
        CheckStatusActivity status = Robolectric.buildActivity(CheckStatusActivity.class, open).setup().get();
        waitFor(status, NewFormFragment.class);
        page(status, FormPageOne.class);
        ((NewFormFragment) AppRun.shownFragment(status)).changePage(1);
        View two = page(status, FormPageTwo.class).getView();
        assertEquals("CHEUNG", AppRun.textOfTextView(two, R.id.surname_txt));
        assertEquals("C1234567", AppRun.textOfTextView(two, R.id.hkidno));
        assertEquals("1990-05-20", AppRun.textOfTextView(two, R.id.dob_txt));
        assertEquals("Area 2", AppRun.textOfTextView(two, R.id.hkregion));
        assertEquals("District 3", AppRun.textOfTextView(two, R.id.hkdistrict));
        assertEquals("Parent", AppRun.textOfTextView(two, R.id.stRelationshipEd));
        ((NewFormFragment) AppRun.shownFragment(status)).changePage(2);
        LinearLayout questions = page(status, FormPageThree.class).getView().findViewById(R.id.form_layout);
        assertTrue(checkBox(questions, "Test paper 76").isChecked());
        assertTrue(checkBox(questions, "Weekdays only").isChecked());
        assertEquals("Example Builders Ltd", answerView(questions, EditText.class, 3).getText().toString());
        // CheckStatusActivity keeps its own static formInstance, and it holds the reloaded
        // attachment.
        assertEquals(1, CheckStatusActivity.formInstance.getAttachmentphoto_item().size());
    }

    @Test
    public void submitAsNewApplicant() throws Exception {
        acceptStatement(toStatement("C1234567"));
        fillPagesOneToFour();
        page(app, FormPageFour.class).getView().findViewById(R.id.next_button).performClick();
        View summary = page(app, FormPageFive.class).getView();
        assertEquals("CHEUNG", AppRun.textOfTextView(summary, R.id.surname_textview));
        assertEquals("C1234567", AppRun.textOfTextView(summary, R.id.hkid_textview));
        // The count before submitting, so the failed attempt below can be shown to send nothing.
        int applications = AppRun.serverState().getJSONArray("applications").length();

        // a required field left empty: its error, nothing sent
        topBar(R.id.second_form_button);
        ((EditText) page(app, FormPageTwo.class).getView().findViewById(R.id.email_txt)).setText("");
        topBar(R.id.fifth_form_button);
        page(app, FormPageFive.class).getView().findViewById(R.id.update_button).performClick();
        settle();
        // Validation shows the email error in an alert, and the server's application count stays
        // the same.
        assertEquals(main.getString(R.string.email_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(applications, AppRun.serverState().getJSONArray("applications").length());

        topBar(R.id.second_form_button);
        ((EditText) page(app, FormPageTwo.class).getView().findViewById(R.id.email_txt)).setText("cheung@example.com");
        topBar(R.id.fifth_form_button);
        page(app, FormPageFive.class).getView().findViewById(R.id.update_button).performClick();
        // A successful submit finishes the activity.
        AppRun.waitUntil(app::isFinishing);
        backToMain();
        View done = waitFor(main, SubmitFragment.class).getView();

        JSONObject state = AppRun.serverState();
        JSONArray accounts = state.getJSONArray("accounts");
        // The new applicant's account is the last in the server's list.
        JSONObject account = accounts.getJSONObject(accounts.length() - 1);
        assertEquals("C1234567", account.getString("HKID"));
        // The password is made by the server and read from its state, since the test cannot know
        // it in advance.
        String password = account.getString("password");
        assertTrue(AppRun.textOfTextView(done, R.id.submit_title).contains("Form 1"));
        assertEquals(main.getString(R.string.mobile_account_info_username, "C1234567"), AppRun.textOfTextView(done, R.id.mobile_account_info_username));
        assertEquals(main.getString(R.string.mobile_account_info_password, password), AppRun.textOfTextView(done, R.id.mobile_account_info_password));
        assertServerHolds(state, account.getInt("UID"));

        // the shown username and password log in
        AppRun.clickNavigationDrawerItem(main, 5);
        waitFor(main, MyProfileFragment.class).getView().findViewById(R.id.logout_button).performClick();
        waitFor(main, NewApplicationFragment.class);
        // Logging out clears the stored user, so entry 5 then shows the login screen.
        assertNull(EncryptedDatabaseOperation.getDatabaseOperation().getUser());
        AppRun.clickNavigationDrawerItem(main, 5);
        waitFor(main, LoginFragment.class);
        AppRun.logInThroughLoginFragment(main, "C1234567", password, MyProfileFragment.class);
        waitFor(main, MyProfileFragment.class);
        assertEquals("C1234567", EncryptedDatabaseOperation.getDatabaseOperation().getUser().getHKID());
    }

    @Test
    public void submitAsLoggedInUser() throws Exception {
        AppRun.clickNavigationDrawerItem(main, 5);
        waitFor(main, LoginFragment.class);
        AppRun.logInThroughLoginFragment(main, "B6543210", "Test5678", MyProfileFragment.class);
        waitFor(main, MyProfileFragment.class);
        chooseForm1();
        // a stored user skips the HKID check
        acceptStatement(waitFor(app, PersonalDataCollectionFragment.class).getView());
        fillPagesOneToFour();
        page(app, FormPageFour.class).getView().findViewById(R.id.next_button).performClick();
        page(app, FormPageFive.class).getView().findViewById(R.id.update_button).performClick();
        AppRun.waitUntil(app::isFinishing);
        backToMain();
        View done = waitFor(main, SubmitFragment.class).getView();
        assertTrue(AppRun.textOfTextView(done, R.id.submit_title).contains("Form 1"));
        assertEquals(View.GONE, done.findViewById(R.id.mobile_account_info_username).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.mobile_account_info_password).getVisibility());
        // The application must be filed under the logged-in account's UID.
        assertServerHolds(AppRun.serverState(), 102);
    }

    // ------------------------------------------------------------------ helpers

    /** The application the server holds last: the form's answers and its two attachments. */
    private static void assertServerHolds(JSONObject state, int uid) throws Exception {
        JSONArray applications = state.getJSONArray("applications");
        JSONObject application = applications.getJSONObject(applications.length() - 1);
        assertEquals(uid, application.getInt("UID"));
        assertEquals("1", application.getString("FID"));
        assertEquals("31", application.getString("TID"));
        assertEquals("CHEUNG", application.getJSONObject("applicant").getString("SNAME"));
        String answers = application.getJSONArray("AN").toString();
        assertTrue(answers, answers.contains("\"QID\":51,\"AID\":76"));
        assertTrue(answers, answers.contains("\"AC\":\"Example Builders Ltd\""));
        JSONArray attachments = application.getJSONArray("ATT");
        assertEquals(2, attachments.length());
        assertEquals("1", attachments.getJSONObject(0).getString("ATTID"));
        assertEquals("2", attachments.getJSONObject(1).getString("ATTID"));
        // Only the second attachment's file content is checked for being non-empty.
        assertFalse(attachments.getJSONObject(1).getString("AF").isEmpty());
    }

    /**
     * From the form's first page, fills pages 1-4 as an applicant does: the notes page, the
     * applicant's details with the HKID photo from the gallery, the questions, and one other
     * attachment from the gallery; ends on page 4.
     */
    private void fillPagesOneToFour() {
        FormPageOne one = page(app, FormPageOne.class);
        WebView notes = one.getView().findViewById(R.id.form_page_one_webview);
        // Page 1 loads the form's notes from the app's bundled assets.
        assertEquals("file:///android_asset/TT-001.html", shadowOf(notes).getLastLoadedUrl());
        one.getView().findViewById(R.id.next_button).performClick();

        View two = page(app, FormPageTwo.class).getView();
        AppRun.typeIntoEditText(two, R.id.surname_txt, "CHEUNG");
        AppRun.typeIntoEditText(two, R.id.givename_txt, "KA WING");
        AppRun.typeIntoEditText(two, R.id.hmtel_txt, "23456789");
        AppRun.typeIntoEditText(two, R.id.mobtel_txt, "61234567");
        AppRun.typeIntoEditText(two, R.id.email_txt, "cheung@example.com");
        two.findViewById(R.id.dob_txt).performClick();
        // DatePicker months count from zero, so month 4 is May and the field shows the date as
        // year-05-20.
        pickDate(1990, 4, 20);
        assertEquals("1990-05-20", AppRun.textOfTextView(two, R.id.dob_txt));
        two.findViewById(R.id.hkregion).performClick();
        // Region index 1 must be picked before the district, since the district list follows the
        // chosen region.
        pickItem(1);
        two.findViewById(R.id.hkdistrict).performClick();
        pickItem(0);
        assertEquals("District 3", AppRun.textOfTextView(two, R.id.hkdistrict));
        AppRun.typeIntoEditText(two, R.id.addr1, "8 Sample Street");
        AppRun.typeIntoEditText(two, R.id.addr2, "Sample Court");
        AppRun.typeIntoEditText(two, R.id.stFullNameEd, "CHEUNG TAI");
        two.findViewById(R.id.stRelationshipEd).performClick();
        pickItem(1);
        AppRun.typeIntoEditText(two, R.id.stContactNoEd, "98887777");
        AppRun.typeIntoEditText(two, R.id.ndFullNameEd, "LEE MEI");
        two.findViewById(R.id.ndRelationshipEd).performClick();
        pickItem(0);
        AppRun.typeIntoEditText(two, R.id.ndContactNoEd, "97776666");
        assertEquals("Parent", AppRun.textOfTextView(two, R.id.stRelationshipEd));
        // HKID photo from the gallery
        Object noPhoto = ((ImageView) two.findViewById(R.id.idcard_img)).getDrawable();
        two.findViewById(R.id.upload_hkid_btn).performClick();
        fromGallery("hkid.jpg");
        // Fetched again, because the earlier view may have been replaced while the activity was
        // paused for the gallery.
        two = page(app, FormPageTwo.class).getView();
        assertNotEquals(noPhoto, ((ImageView) two.findViewById(R.id.idcard_img)).getDrawable());
        two.findViewById(R.id.next_button).performClick();

        LinearLayout questions = page(app, FormPageThree.class).getView().findViewById(R.id.form_layout);
        // form 1's questions from the bundled DB, with English and "Any day" ticked by default
        assertTrue(checkBox(questions, "English").isChecked());
        assertTrue(checkBox(questions, "Any day").isChecked());
        // "Weekdays only" and "Any day" exclude each other, so ticking one unticks the other.
        checkBox(questions, "Weekdays only").performClick();
        assertFalse(checkBox(questions, "Any day").isChecked());
        checkBox(questions, "Test paper 76").performClick();
        answerView(questions, EditText.class, 3).setText("Example Builders Ltd");
        answerView(questions, TextView.class, 4).performClick();
        // Year 0 keeps the picker's own date, which must open one month ahead, as the check after
        // shows.
        pickDate(0, 0, 0);
        assertEquals(nextMonth(), answerView(questions, TextView.class, 4).getText().toString());
        // Page 3's next button is found by its text among the generated question views.
        clickText(page(app, FormPageThree.class).getView(), main.getString(R.string.next_btn));

        // another attachment from the gallery
        View four = page(app, FormPageFour.class).getView();
        ViewGroup rows = four.findViewById(R.id.attachment_layout);
        rows.getChildAt(0).findViewById(R.id.upload_attachment_button).performClick();
        fromGallery("proof.jpg");
        four = page(app, FormPageFour.class).getView();
        rows = four.findViewById(R.id.attachment_layout);
        // An attached photo turns the row's button into a delete button.
        assertEquals(main.getString(R.string.delete_photo),
                ((TextView) rows.getChildAt(0).findViewById(R.id.upload_attachment_button)).getText().toString());
    }

    /**
     * Rows are tapped by id: group 5, then trade 31, then form 1.
     */
    private void chooseForm1() {
        openTradeType();
        tapId((ListView) AppRun.shownFragment(app).getView().findViewById(R.id.trade_group_listview), 5);
        tapId((ListView) waitFor(app, TradeNamesFragment.class).getView().findViewById(R.id.trade_name_list), 31);
        tapId((ListView) waitFor(app, FormListFragment.class).getView().findViewById(R.id.new_form_list), 1);
    }

    /** Form 1 of trade 31 with a new HKID, up to the personal-data statement; returns its view. */
    private View toStatement(String hkid) {
        // Leaves app on the personal-data statement, with the HKID stored in formInstance.
        chooseForm1();
        View view = waitFor(app, HKIDFragment.class).getView();
        ((EditText) view.findViewById(R.id.hkid_card_edittext)).setText(hkid);
        view.findViewById(R.id.next_button).performClick();
        return waitFor(app, PersonalDataCollectionFragment.class).getView();
    }

    /**
     * All three boxes must be ticked before the OK tap, because the button stays disabled until
     * then.
     */
    private void acceptStatement(View statement) {
        statement.findViewById(R.id.carefull_read_checkbox).performClick();
        statement.findViewById(R.id.acknowledged_checkbox).performClick();
        statement.findViewById(R.id.cr_14_check_box).performClick();
        statement.findViewById(R.id.personal_data_collection_ok_tn).performClick();
        waitFor(app, NewFormFragment.class);
    }

    /** Drawer 0 (New application) → the first trade type → NewApplicationActivity on its trade groups. */
    private void openTradeType() {
        AppRun.clickNavigationDrawerItem(main, 0);
        View screen = waitFor(main, NewApplicationFragment.class).getView();
        screen.findViewById(R.id.building_and_civil_engineering_trades_textview).performClick();
        // MainActivity started the activity for a result, and the recorded intent is kept for
        // backToMain.
        appIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewApplicationActivity.class.getName(), appIntent.getComponent().getClassName());
        // Robolectric does not start the recorded activity itself, so it is built and set up here
        // from that intent.
        appController = Robolectric.buildActivity(NewApplicationActivity.class, appIntent).setup();
        app = appController.get();
        waitFor(app, TradeGroupsFragment.class);
    }

    /** Picks "gallery" in the shown photo picker and returns a new photo from it. */
    private void fromGallery(String name) {
        // Item 1 of the photo picker is the gallery, which starts an ACTION_PICK for a result.
        pickItem(1);
        Intent gallery = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(main.getCacheDir(), name);
        writePhoto(picked);
        // The picked file is returned as a file URI in the result data.
        returnResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Hands NewApplicationActivity's result back to MainActivity, as the phone does when it finishes. */
    private void backToMain() {
        // The activity is ended first, then its recorded result code and data go to MainActivity
        // under appIntent, so MainActivity matches them to its request.
        closeApp();
        shadowOf(main).receiveResult(appIntent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        settle();
    }

    /** The gallery returns to the form: the form is paused meanwhile and resumed after. */
    private void returnResult(Intent request, int resultCode, Intent data) {
        // Pausing and stopping first matches the phone, where the form is behind the gallery while
        // the result arrives.
        appController.pause().stop();
        shadowOf(app).receiveResult(request, resultCode, data);
        appController.restart().resume();
        // Decoding the returned photo can show a progress dialog, so this waits for it to go.
        settle();
    }

    /**
     * The page buttons sit in NewFormFragment's view, which stays shown while its child page
     * changes.
     */
    private void topBar(int button) {
        AppRun.shownFragment(app).getView().findViewById(button).performClick();
    }

    /** A 400x300 photo as a JPEG file. */
    private static void writePhoto(File file) {
        // The cache directory may not exist yet in a fresh run.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String nextMonth() {
        // Calendar.MONTH counts from zero, so one is added for display. From a December day, add
        // rolls over to January of the next year, and YEAR is read after the add, so the result is
        // the next year with month 1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        return MyUtil.toValidDateFormat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private static JSONObject answer(FormInstance form, int questionId) {
        try {
            // Searches every answer array in the map and returns the first answer whose QID
            // matches. It fails when no answer matches.
            for (JSONArray answers : form.getAnswerMap().values()) {
                for (int i = 0; i < answers.length(); i++) {
                    if (answers.getJSONObject(i).getInt("QID") == questionId) return answers.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no answer to question " + questionId);
    }

    private static CheckBox checkBox(ViewGroup questions, String label) {
        // Only direct children of the question layout are searched, and the label must match
        // exactly.
        for (int i = 0; i < questions.getChildCount(); i++) {
            View v = questions.getChildAt(i);
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(label)) return (CheckBox) v;
        }
        throw new AssertionError("no box " + label);
    }

    /** The answer field of a question on page 3 (its tag holds the question). */
    private static <T extends TextView> T answerView(ViewGroup questions, Class<T> type, int questionId) {
        for (int i = 0; i < questions.getChildCount(); i++) {
            View v = questions.getChildAt(i);
            // Fields are matched by the SavedAnswerHolder in their tag. An EditText is also a
            // TextView, so a TextView search for a question can return its EditText.
            if (type.isInstance(v) && v.getTag() instanceof SavedAnswerHolder
                    && ((SavedAnswerHolder) v.getTag()).getQuestionId() == questionId) return type.cast(v);
        }
        throw new AssertionError("no field for question " + questionId);
    }

    private static void clickText(View root, String label) {
        TextView found = find(root, TextView.class, label);
        assertNotNull(label, found);
        found.performClick();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    /**
     * Depth-first, with the root checked before its children. When text is given, a matching view
     * is cast to TextView, so text works only with TextView types.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets the shown date picker (the spinner dialog) to the date, or keeps its date for year 0, and confirms. */
    private static void pickDate(int year, int month, int day) {
        // The date picker is an androidx AlertDialog and must be the latest dialog shown.
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (year != 0) find(picker.getWindow().getDecorView(), android.widget.DatePicker.class).updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the date listener has written the field before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickItem(int index) {
        // Taps an item in the list of the latest AlertDialog, so the picker must have been opened
        // just before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Waits until no progress dialog shows (requests and background tasks done). */
    private static void settle() {
        // Only the latest dialog is checked, so an older progress dialog beneath another dialog is
        // not waited for.
        AppRun.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    private static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> type) {
        AppRun.waitUntil(() -> type.isInstance(AppRun.shownFragment(activity)) && AppRun.shownFragment(activity).getView() != null);
        // The wait ends as soon as the view exists; settle then lets the fragment's loading
        // finish.
        settle();
        return type.cast(AppRun.shownFragment(activity));
    }

    /** The form page NewFormFragment shows. */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // The form page is the child fragment in NewFormFragment's content_layout. While the shown
        // fragment is not a form, or has no view yet, the search sees null and keeps waiting.
        AppRun.waitUntil(() -> {
            Fragment form = AppRun.shownFragment(activity);
            Fragment shown = form instanceof NewFormFragment && form.getView() != null
                    ? form.getChildFragmentManager().findFragmentById(R.id.content_layout) : null;
            return type.isInstance(shown) && shown.getView() != null;
        });
        settle();
        return type.cast(AppRun.shownFragment(activity).getChildFragmentManager().findFragmentById(R.id.content_layout));
    }

    /** Taps the list row whose item id is id. */
    private static void tapId(ListView list, long id) {
        // Taps the first row with that id, using a row view built fresh from the adapter. It fails
        // when no row has the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, id);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void aNewRegionClearsTheDistrict() throws Exception {
        acceptStatement(toStatement("C1234567"));
        fillPagesOneToFour();
        int applications = AppRun.serverState().getJSONArray("applications").length();
        // another region after district 3 was picked: the district must be picked again
        topBar(R.id.second_form_button);
        View two = page(app, FormPageTwo.class).getView();
        two.findViewById(R.id.hkregion).performClick();
        // Region index 0 differs from the region picked while filling the form, so the district
        // field must empty.
        pickItem(0);
        assertEquals("", AppRun.textOfTextView(two, R.id.hkdistrict));
        topBar(R.id.fifth_form_button);
        page(app, FormPageFive.class).getView().findViewById(R.id.update_button).performClick();
        settle();
        assertEquals(main.getString(R.string.district_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(applications, AppRun.serverState().getJSONArray("applications").length());
    }

    @Test
    public void anUnreadablePhotoIsNotAttached() throws Exception {
        acceptStatement(toStatement("C1234567"));
        // The form is left empty, and the top bar jumps straight to page 4.
        topBar(R.id.fourth_form_button);
        ViewGroup rows = page(app, FormPageFour.class).getView().findViewById(R.id.attachment_layout);
        rows.getChildAt(0).findViewById(R.id.upload_attachment_button).performClick();
        pickItem(1);
        Intent gallery = shadowOf(app).getNextStartedActivityForResult().intent;
        // a file the phone cannot decode as a picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File picked = new File(main.getCacheDir(), "notes.jpg");
        Files.write(picked.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        returnResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(main.getString(R.string.phototakenfail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, NewApplicationActivity.formInstance.getAttachmentphoto_item().size());
        rows = page(app, FormPageFour.class).getView().findViewById(R.id.attachment_layout);
        assertEquals(main.getString(R.string.upload_att_btn),
                ((TextView) rows.getChildAt(0).findViewById(R.id.upload_attachment_button)).getText().toString());
    }

    /** The phone turns while the preset data still loads: the old screen's loading dialog goes with it. */
    @Test
    public void turningWhileThePresetDataLoadsClosesTheOldScreensDialog() {
        AppRun.clickNavigationDrawerItem(main, 0);
        waitFor(main, NewApplicationFragment.class).getView()
                .findViewById(R.id.building_and_civil_engineering_trades_textview).performClick();
        appIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The loads wait until the phone has turned.
        List<Runnable> loads = new ArrayList<>();
        // Queued instead of run, so the loading dialog is still up when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            appController = Robolectric.buildActivity(NewApplicationActivity.class, appIntent).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDialog && loading.isShowing());
            appController.recreate();
            app = appController.get();
            assertFalse(loading.isShowing());
        } finally {
            // Restored in finally, so an assertion failure does not leave AsyncTasks queued for
            // later tests.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held loads run only after the executor is restored, and the new activity must still
        // reach the trade groups.
        loads.forEach(Runnable::run);
        waitFor(app, TradeGroupsFragment.class);
    }

    @Test
    public void offlineVideoListKeepsItsStamp() {
        SharedPreferences stamp = main.getSharedPreferences("saveVideoListDT", Context.MODE_PRIVATE);
        // the start's New application screen stores the video list and then its stamp
        AppRun.waitUntil(() -> stamp.getString("updateDT", null) != null);
        // commit writes at once, so the value is stored before the network is removed.
        stamp.edit().putString("updateDT", "2020-01-01 00:00:00").commit();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.clickNavigationDrawerItem(main, 0);
        waitFor(main, NewApplicationFragment.class);
        // no list was asked for, so the next one still asks for the changes since 2020
        assertEquals("2020-01-01 00:00:00", stamp.getString("updateDT", null));
    }
}
