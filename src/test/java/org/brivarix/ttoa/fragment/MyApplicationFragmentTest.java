/*
 * Exercises My applications and the per-status screens of CheckStatusActivity under Robolectric,
 * against a reset test server logged into as account 101 in setUp. A tap on a row makes
 * MainActivity record a start of CheckStatusActivity, and open builds that activity from the
 * intent. It keeps the activity's controller and starting intent in two maps keyed by the
 * activity. close and returnToList remove those entries and destroy the controller, and tearDown
 * destroys whatever a test left open. Rows are identified by the submit application id of each
 * FormListBean, and screens are compared as text gathered from their visible text views.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.PDFActivity;
import org.brivarix.ttoa.beans.FormListBean;
import org.brivarix.ttoa.util.Setting;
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
import org.robolectric.shadows.ShadowToast;

/**
 * My applications (issue 8): account 101 logs in through the login screen, opens drawer position 1,
 * and follows its applications on the replacement server through the list, the filter and the status
 * screens of CheckStatusActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationFragmentTest {

    /**
     * The activity launched in setUp; each open reads the next activity start recorded on it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.resetServer();
        main = AppRun.launch();
        // Profile (drawer 5) asks for the login; account 101 logs in there.
        AppRun.clickNavigationDrawerItem(main, 5);
        // After the login, the profile fragment is expected; the wait below also requires its text
        // to hold the HKID, which shows that the profile data has loaded.
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", MyProfileFragment.class);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof MyProfileFragment
                && text(AppRun.shownFragment(main).getView()).contains("A1234563"));
    }

    /** Status screens still open are destroyed, as leaving the app would (their fragments reset its flags). */
    @After
    public void tearDown() {
        // Only controllers that close or returnToList have not already removed are still in the
        // map.
        for (ActivityController<CheckStatusActivity> controller : controllers.values()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listShowsEachApplicationAndTheFilterNarrowsIt() {
        ListView list = openList();
        // Row text is code, title, trade and status on separate lines, in the order rowText reads
        // them.
        assertEquals("TT-001\nForm 1\nTrade 31\nSubmitted", rowText(list, "1001"));
        assertEquals("TT-011\nForm 11\nTrade 70\nApproved", rowText(list, "1003"));
        assertEquals("TT-001\nForm 1\nTrade 31\nRejected", rowText(list, "1005"));
        assertEquals("Submitted", status(list, "1002"));
        assertEquals("Ineligible for test", status(list, "1006"));
        assertEquals("Scheduled", status(list, "1007"));
        assertEquals("Test completed", status(list, "1008"));
        assertEquals("Refund", status(list, "1009"));
        assertEquals("Withdrawn", status(list, "1010"));
        assertEquals("Verifying payment", status(list, "1014"));
        List<String> ids = ids(list);
        // Applications 1011 to 1013 must not appear, which leaves 11 rows.
        assertFalse(ids.contains("1011") || ids.contains("1012") || ids.contains("1013"));
        assertEquals(11, ids.size());

        main.findViewById(R.id.my_application_filter_button).performClick();
        // The filter's choices appear in a PopupWindow; the shadow application returns the last
        // one shown.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        // The choice at position 2 gives the Submitted filter, as the button label asserted below
        // confirms; the list then holds only 1002 and 1001, in that order.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        AppRun.waitUntil(() -> true);
        assertEquals(List.of("1002", "1001"), ids(list));
        assertEquals("Submitted", ((TextView) main.findViewById(R.id.filter_button_textview)).getText().toString());
    }

    @Test
    public void eachStatusOpensItsScreenWithTheApplicationsDetails() {
        ListView list = openList();
        // Each open is followed by close so that the next row's start is the next one recorded on
        // main.
        CheckStatusActivity status = open(list, "1001");
        View screen = screen(status, SubmittedFragment.class);
        // The applicant's details and the page-3 answers from ObtainFormDtl, and the proof photo
        // fetched by ObtainAttachment.
        assertTrue(text(screen).contains("A1234563\n1985-06-15"));
        assertTrue(text(screen).contains("Name of current employer\nExample Engineering Ltd"));
        // Exactly one visible image view in the screen holds a BitmapDrawable.
        assertEquals(1, bitmaps(screen));
        assertTrue(screen.findViewById(R.id.cancel_submit_button).isEnabled());
        close(status);

        status = open(list, "1002");
        // Application 1002 also lists as Submitted, yet its cancel button is disabled, unlike that
        // of 1001.
        assertFalse(screen(status, SubmittedFragment.class).findViewById(R.id.cancel_submit_button).isEnabled());
        close(status);

        status = open(list, "1003");
        screen = screen(status, ApprovedFragment.class);
        assertTrue(text(screen).contains("TT-011\nForm 11\nTrade 70\n$560\nPlease pay on or before 2030-12-31"));
        // Go to payment changes the status activity's own shown fragment to MyPaymentFragment
        // rather than starting another activity.
        screen.findViewById(R.id.go_to_payment_button).performClick();
        AppRun.waitForShownFragmentView(status, MyPaymentFragment.class);
        close(status);

        // The assignment inside the call keeps status pointing at the new activity, so the close
        // below acts on it.
        assertTrue(text(screen(status = open(list, "1005"), RejectFragment.class))
                .contains("Reason: The copy of the HKID card is not clear. Please upload a clear copy."));
        close(status);
        screen = screen(status = open(list, "1006"), InegilibleForTestFragment.class);
        assertTrue(text(screen).contains("The working experience does not meet the entry requirement."));
        // Edit opens the form filled in, as for a rejected application.
        screen.findViewById(R.id.edit_form_button).performClick();
        AppRun.waitForShownFragmentView(status, NewFormFragment.class);
        assertEquals("CHAN", ((TextView) page(status, R.id.second_form_button, FormPageTwo.class)
                .findViewById(R.id.surname_txt)).getText().toString());
        close(status);

        screen = screen(status = open(list, "1007"), ScheduledFragment.class);
        assertTrue(text(screen).contains("Exam date/time\n2030-07-15 09:30:00 to 2030-07-15 12:30:00\n"
                + "Exam venue\nTrade Test Centre, 1 Example Street, Kowloon Bay"));
        // A BitmapDrawable in the QR image view shows that the code was drawn.
        assertTrue(((ImageView) screen.findViewById(R.id.qrcode_imageview)).getDrawable() instanceof BitmapDrawable);
        close(status);

        assertTrue(text(screen(status = open(list, "1008"), TestCompletedFragment.class)).contains("Remark\nResult: Pass"));
        close(status);
        assertTrue(text(screen(status = open(list, "1009"), RefundFragment.class)).contains("The test fee will be refunded."));
        close(status);
        assertTrue(text(screen(status = open(list, "1010"), WithdrawFragment.class)).contains("Withdrawn at the applicant's request."));
        close(status);

        // "Verifying payment" has no status screen: the row opens nothing.
        AppRun.clickListRow(list, ids(list).indexOf("1014"));
        // No activity start was recorded for the tap.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cancellingASubmittedApplication() throws Exception {
        CheckStatusActivity status = open(openList(), "1001");
        screen(status, SubmittedFragment.class).findViewById(R.id.cancel_submit_button).performClick();
        // The positive button confirms the cancel; the activity then finishes, and the server
        // records SS "3" for 1001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(status::isFinishing);
        // returnToList hands the result to My applications, whose reloaded list must no longer
        // hold 1001.
        ListView list = returnToList(status);
        assertFalse(ids(list).contains("1001"));
        assertEquals("3", AppRun.serverApplication(1001).getString("SS"));
    }

    @Test
    public void editingARejectedApplicationAndSubmittingItAgain() throws Exception {
        CheckStatusActivity status = open(openList(), "1005");
        screen(status, RejectFragment.class).findViewById(R.id.edit_form_button).performClick();
        AppRun.waitForShownFragmentView(status, NewFormFragment.class);
        // The form opens filled in from the application; the applicant picks a new HKID photo.
        View form = page(status, R.id.second_form_button, FormPageTwo.class);
        assertEquals("CHAN", ((TextView) form.findViewById(R.id.surname_txt)).getText().toString());
        assertEquals("91234567", ((TextView) form.findViewById(R.id.mobtel_txt)).getText().toString());
        // The new photo has to be in place before the form is sent.
        pickHkidPhoto(status, form);
        form = page(status, R.id.third_form_button, FormPageThree.class);
        assertTrue(text(form).contains("Example Engineering Ltd"));
        // Update on page five sends the form and finishes the status activity.
        page(status, R.id.fifth_form_button, FormPageFive.class).findViewById(R.id.update_button).performClick();
        AppRun.waitUntil(status::isFinishing);

        ListView list = returnToList(status);
        // Resubmitting adds application 1015 instead of changing 1005; it carries form 1, trade
        // 31, the page-three answers and the applicant's surname.
        assertEquals("Submitted", status(list, "1015"));
        JSONObject again = AppRun.serverApplication(1015);
        assertEquals("2", again.getString("SS"));
        assertEquals("1", again.getString("FID"));
        assertEquals("31", again.getString("TID"));
        assertTrue(again.getJSONArray("AN").toString().contains("Example Engineering Ltd"));
        assertEquals("CHAN", again.getJSONObject("applicant").getString("SNAME"));
    }

    @Test
    public void aSavedDraftIsListedAndOpensTheFormToContinue() {
        CheckStatusActivity status = open(openList(), "1005");
        screen(status, RejectFragment.class).findViewById(R.id.edit_form_button).performClick();
        AppRun.waitForShownFragmentView(status, NewFormFragment.class);
        // Save finishes the activity at once, so isFinishing is checked without any wait.
        page(status, R.id.fifth_form_button, FormPageFive.class).findViewById(R.id.save_button).performClick();
        assertTrue(status.isFinishing());

        ListView list = returnToList(status);
        // The saved draft adds a twelfth row to the 11 listed at the start.
        assertEquals(12, ids(list).size());
        // The draft's id is not known in advance, so it is taken from the first row whose status
        // reads Saved.
        String draft = ids(list).stream().filter(id -> status(list, id).equals("Saved")).findFirst().get();
        assertEquals("TT-001\nForm 1\nTrade 31\nSaved", rowText(list, draft));
        status = open(list, draft);
        AppRun.waitForShownFragmentView(status, NewFormFragment.class);
        View form = page(status, R.id.second_form_button, FormPageTwo.class);
        assertEquals("CHAN", ((TextView) form.findViewById(R.id.surname_txt)).getText().toString());
        assertTrue(text(page(status, R.id.third_form_button, FormPageThree.class)).contains("Example Engineering Ltd"));
    }

    @Test
    public void arrowsPageBetweenExams() {
        CheckStatusActivity status = open(openList(), "1007");
        View screen = screen(status, ScheduledFragment.class);
        // On the first exam the previous arrow is invisible, and on the last one the next arrow
        // is.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.previous_exam_button).getVisibility());
        screen.findViewById(R.id.next_exam_button).performClick();
        // Paging shows a new view, so the wait compares the view's identity with the first screen.
        AppRun.waitUntil(() -> AppRun.shownFragment(status).getView() != screen);
        View second = AppRun.shownFragment(status).getView();
        assertTrue(text(second).contains("2 / 2"));
        assertTrue(text(second).contains("2030-07-22 14:00:00 to 2030-07-22 17:00:00"));
        assertTrue(text(second).contains("Practical test. Please bring your own tools."));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.next_exam_button).getVisibility());
        assertTrue(((ImageView) second.findViewById(R.id.qrcode_imageview)).getDrawable() instanceof BitmapDrawable);
        second.findViewById(R.id.previous_exam_button).performClick();
        AppRun.waitUntil(() -> AppRun.shownFragment(status).getView() != second);
        assertTrue(text(AppRun.shownFragment(status).getView()).contains("1 / 2"));
    }

    @Test
    public void examSlipIsDownloadedOnceAndOpened() throws Exception {
        // PDFActivity makes itself the process-wide crash handler while it is open; leaving it puts
        // the runner's back.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ListView list = openList();
        CheckStatusActivity status = open(list, "1007");
        View download = screen(status, ScheduledFragment.class).findViewById(R.id.download_pdf_button);
        // The file is deleted first so that the first tap has to download it.
        File slip = new File(Setting.SD_FOLDER, "10071.pdf");
        slip.delete();
        download.performClick();
        // PDFActivity starts only after the download, so the test waits with
        // peekNextStartedActivity, which leaves the intent queued for the getNextStartedActivity
        // call that follows.
        AppRun.waitUntil(() -> shadowOf(status).peekNextStartedActivity() != null);
        Intent intent = shadowOf(status).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        byte[] saved = Files.readAllBytes(slip.toPath());
        // ISO-8859-1 maps each byte to one char, so the PDF header and the embedded id can be
        // matched as text.
        assertTrue(new String(saved, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(new String(saved, StandardCharsets.ISO_8859_1).contains("EX1007A"));
        ActivityController<PDFActivity> pdfScreen = Robolectric.buildActivity(PDFActivity.class, intent).setup();
        PDFActivity pdf = pdfScreen.get();
        // The pdfview text shows the file name and the page count.
        assertEquals("10071.pdf\n1 page", ((TextView) pdf.findViewById(R.id.pdfview)).getText().toString());
        pdfScreen.pause().stop().destroy();
        // The handler left behind is read before the saved one is put back, so the runner's
        // handler is restored even when the assertSame fails.
        Thread.UncaughtExceptionHandler left = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertSame(handler, left);

        // The second Download opens the saved file at once, with no request.
        download.performClick();
        // The second tap records its start at once, with no wait, because the file is already
        // there.
        intent = shadowOf(status).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1007", intent.getStringExtra("APPID"));
        assertEquals("1", intent.getStringExtra("NOT"));
        AppRun.waitUntil(() -> true);
        // No second start is queued, so the tap opened PDFActivity only once.
        assertEquals(null, shadowOf(status).getNextStartedActivity());
        close(status);

        // The test-completed screen downloads its result slip the same way.
        CheckStatusActivity completed = open(list, "1008");
        screen(completed, TestCompletedFragment.class).findViewById(R.id.download_pdf_button).performClick();
        // The wait is the same as the first download, because the start follows the download.
        AppRun.waitUntil(() -> shadowOf(completed).peekNextStartedActivity() != null);
        assertEquals(PDFActivity.class.getName(), shadowOf(completed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new String(Files.readAllBytes(new File(Setting.SD_FOLDER, "10081.pdf").toPath()),
                StandardCharsets.ISO_8859_1).contains("EX1008A"));
    }

    // ---------------------------------------------------------------- helpers

    private final Map<CheckStatusActivity, ActivityController<CheckStatusActivity>> controllers = new HashMap<>();
    /**
     * The intent that started each open status activity; returnToList needs it to hand the result
     * back as the reply to that request.
     */
    private final Map<CheckStatusActivity, Intent> intents = new HashMap<>();

    /** Taps the application's row and runs the CheckStatusActivity it starts until its screen is up. */
    private CheckStatusActivity open(ListView list, String appId) {
        int i = ids(list).indexOf(appId);
        AppRun.clickListRow(list, i);
        // The tap only records the start, so the intent is taken from main's queue and checked to
        // be a CheckStatusActivity start.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckStatusActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CheckStatusActivity> controller =
                Robolectric.buildActivity(CheckStatusActivity.class, intent).setup();
        CheckStatusActivity status = controller.get();
        controllers.put(status, controller);
        intents.put(status, intent);
        // Also returns once the activity is finishing, for a screen that closes itself, such as an
        // offline scheduled application with no stored copy.
        AppRun.waitUntil(() -> AppRun.shownFragment(status) != null && AppRun.shownFragment(status).getView() != null || status.isFinishing());
        return status;
    }

    /** Taps a page button on the form's top bar and returns the page shown. */
    private static View page(CheckStatusActivity status, int button, Class<? extends Fragment> kind) {
        // Valid only while NewFormFragment is the shown fragment; the cast fails otherwise.
        NewFormFragment form = (NewFormFragment) AppRun.shownFragment(status);
        form.getView().findViewById(button).performClick();
        // Pages live in the form's child fragment manager under content_layout; the wait needs
        // both the right kind and a created view.
        AppRun.waitUntil(() -> kind.isInstance(form.getChildFragmentManager().findFragmentById(R.id.content_layout))
                && form.getChildFragmentManager().findFragmentById(R.id.content_layout).getView() != null);
        return form.getChildFragmentManager().findFragmentById(R.id.content_layout).getView();
    }

    /** The applicant picks a new HKID photo from the gallery. */
    private static void pickHkidPhoto(CheckStatusActivity status, View pageTwo) throws Exception {
        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pageTwo.findViewById(R.id.upload_hkid_btn).performClick();
        // Item 1 of the chooser dialog leads to the gallery, as the ACTION_PICK check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A 640 by 400 light gray JPEG is written to the cache directory, and its file Uri is
        // delivered as the result of the gallery intent through receiveResult.
        Bitmap picture = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        File picked = new File(status.getCacheDir(), "hkid.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(status).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRun.waitUntil(() -> true);
        assertTrue(((ImageView) pageTwo.findViewById(R.id.idcard_img)).getDrawable() instanceof BitmapDrawable);
    }

    /** The bar's Back, as the user leaves the screen. */
    private void close(CheckStatusActivity status) {
        // Back is tapped until the activity finishes, because one tap may only leave an inner
        // screen such as an open form.
        while (!status.isFinishing()) {
            status.findViewById(R.id.back_btn).performClick();
            AppRun.waitUntil(() -> true);
        }
        intents.remove(status);
        // The activity must have come from open: remove returns null for one that was not stored,
        // and the call chain then fails.
        controllers.remove(status).pause().stop().destroy();
        AppRun.waitUntil(() -> true);
    }

    private ListView openList() {
        // Drawer position 1 is My applications; the wait needs both that fragment and an adapter
        // on its list.
        AppRun.clickNavigationDrawerItem(main, 1);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof MyApplicationFragment
                && ((ListView) main.findViewById(R.id.my_application_listview)).getAdapter() != null);
        return main.findViewById(R.id.my_application_listview);
    }

    /** The screen the status activity shows, checked to be of the given kind. */
    private static View screen(CheckStatusActivity status, Class<? extends Fragment> kind) {
        // Compares the exact class, so a subclass of kind fails.
        assertEquals(kind, AppRun.shownFragment(status).getClass());
        return AppRun.shownFragment(status).getView();
    }

    /** Hands the finished status screen's result to My applications and waits for the list it reloads. */
    private ListView returnToList(CheckStatusActivity status) {
        Fragment before = AppRun.shownFragment(main);
        // The saved request intent and the status activity's result code and data are delivered to
        // main here, since the test builds and ends the activities itself.
        shadowOf(main).receiveResult(intents.remove(status), shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        controllers.remove(status).pause().stop().destroy();
        // Waiting for a fragment instance other than the one before makes sure the reloaded list
        // is returned, not the old one.
        AppRun.waitUntil(() -> AppRun.shownFragment(main) != before && AppRun.shownFragment(main) instanceof MyApplicationFragment
                && ((ListView) main.findViewById(R.id.my_application_listview)).getAdapter() != null);
        return main.findViewById(R.id.my_application_listview);
    }

    /** How many image views in it show a picture. */
    private static int bitmaps(View view) {
        // A hidden subtree counts 0, so a visible layout with one bitmap image and one gone image
        // gives 1; drawables that are not BitmapDrawable never count.
        if (view.getVisibility() != View.VISIBLE) return 0;
        int n = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += bitmaps(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a FormListBean, and its submit application id is what the tests
            // use to name rows.
            ids.add(((FormListBean) list.getAdapter().getItem(i)).getSubmitApplicationId());
        }
        return ids;
    }

    private static View row(ListView list, String appId) {
        int i = ids(list).indexOf(appId);
        // Fails with the id in the message when the row is missing, instead of asking the adapter
        // for row -1.
        assertTrue(appId + " listed", i >= 0);
        // Called with no view to recycle, getView builds a fresh row for the position.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(ListView list, String appId) {
        View row = row(list, appId);
        // For application 1001 this gives "TT-001\nForm 1\nTrade 31\nSubmitted".
        return String.join("\n", text(row.findViewById(R.id.form_code_tv)), text(row.findViewById(R.id.form_title_tv)),
                text(row.findViewById(R.id.trade_name_tv)), text(row.findViewById(R.id.form_status_tv)));
    }

    private static String status(ListView list, String appId) {
        return text(row(list, appId).findViewById(R.id.form_status_tv));
    }

    /** The visible text of a view and everything in it, one line per text view. */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the newline appended after the last text.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible ends the walk for its whole subtree, and an empty text view
        // adds no line, so a label and its value read as "label\nvalue".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** An application on a form that the form database no longer holds is left out; the others still list. */
    @Test
    public void anApplicationOnAFormNoLongerOfferedLeavesTheOthersListed() throws Exception {
        JSONObject application = AppRun.serverApplication(1002);
        // A form id that the app's form database lacks; the list leaves that application out and
        // keeps the other 10.
        application.put("FID", "7");
        replaceServerApplication(application);
        ListView list = openList();
        assertFalse(ids(list).contains("1002"));
        assertEquals(10, ids(list).size());
        assertEquals("TT-001\nForm 1\nTrade 31\nSubmitted", rowText(list, "1001"));
    }

    /** The server has no birth date for the applicant: the detail can't be stored, and the request shows as failed. */
    @Test
    public void aDetailThatCannotBeStoredIsReportedAsFailed() throws Exception {
        JSONObject application = AppRun.serverApplication(1001);
        // The birth date is cleared on the server; opening 1001 must then show the no_network
        // toast.
        application.getJSONObject("applicant").put("BD", "");
        replaceServerApplication(application);
        open(openList(), "1001");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.no_network)));
    }

    /** Puts the changed application in place of the server's one with its APPID. */
    private static void replaceServerApplication(JSONObject changed) throws Exception {
        JSONArray applications = AppRun.serverState().getJSONArray("applications");
        for (int i = 0; i < applications.length(); i++) {
            // Matched by APPID, and the changed copy is swapped into the fetched array so that the
            // whole array can be posted back.
            if (applications.getJSONObject(i).getInt("APPID") == changed.getInt("APPID")) applications.put(i, changed);
        }
        // Posting replaces the server's applications with this array.
        AppRun.admin("POST", "state", new JSONObject().put("applications", applications).toString());
    }

    /**
     * Offline, a status screen shows the copy stored when it was last opened and closes its loading
     * dialog; a scheduled application never opened has none, and its screen closes. Back online, a
     * submitted application still shows its answers.
     */
    @Test
    public void offlineStatusScreensShowTheStoredCopy() {
        ListView list = openList();
        // Opening and closing 1001 online stores its copy for the offline open below.
        close(open(list, "1001"));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that it can be restored; setting null makes the app see no
        // network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckStatusActivity status = open(list, "1001");
        assertTrue(text(screen(status, SubmittedFragment.class)).contains("Name of current employer\nExample Engineering Ltd"));
        // The loading dialog must be closed both when the stored copy shows and when the screen
        // closes for lack of one.
        assertFalse(AppRun.loading());
        close(status);
        status = open(list, "1007");
        // Application 1007 was never opened, so it has no stored copy and its status activity is
        // already finishing.
        assertTrue(status.isFinishing());
        assertFalse(AppRun.loading());
        close(status);

        // With the network restored, 1001 is opened online again, and its answers must still show.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        status = open(list, "1001");
        assertTrue(text(screen(status, SubmittedFragment.class)).contains("Name of current employer\nExample Engineering Ltd"));
    }

    /** The applicant leaves the app while the status screen loads; it shows when they come back. */
    @Test
    public void statusScreenLoadedWhileTheAppIsAwayShowsOnReturn() {
        ListView list = openList();
        AppRun.clickListRow(list, ids(list).indexOf("1001"));
        ActivityController<CheckStatusActivity> controller =
                Robolectric.buildActivity(CheckStatusActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CheckStatusActivity status = controller.get();
        controllers.put(status, controller);
        // Pausing and stopping right after setup sends the app to the background before the screen
        // is shown; the fragment is awaited while stopped, and its view only after the restart.
        controller.pause().stop();
        AppRun.waitUntil(() -> AppRun.shownFragment(status) != null);
        controller.restart().resume();
        AppRun.waitUntil(() -> AppRun.shownFragment(status).getView() != null);
        assertTrue(text(screen(status, SubmittedFragment.class)).contains("Name of current employer\nExample Engineering Ltd"));
    }
}
