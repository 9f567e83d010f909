/*
 * Robolectric tests drive the My payment screen for account 101 against the fake server that
 * AppRun resets before each test. Each test opens drawer item 3 on a fresh MainActivity and logs
 * in through the login fragment. It then picks up the MyPaymentActivity that MainActivity started
 * and builds it by hand, and checks both the screens and the server's recorded state. The helpers
 * run in a fixed order: openMyPayment, then openBarcodeDetail or openTransferDetail (both go
 * through startPayment), then pickFromGallery before OK. The server state and the static
 * MyPaymentActivity.attachmentBitmap are shared between the test body and the helpers.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 9, My payment (drawer 3) for account 101: log in on the way, pay 1003 by barcode, pay
 * 1003 and 1004 by bank transfer, and the test-fee breakdown.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPaymentFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The fresh server state is what lets onlyPayment expect exactly one payment and lets the
        // no-send test compare the whole state before and after.
        AppRun.resetServer();
    }

    @Test
    public void withoutUserMyPaymentLogsInFirst() {
        MainActivity main = AppRun.launch();
        openDrawerItem(main, 3);
        Fragment login = AppRun.shownFragment(main);
        assertTrue(login instanceof LoginFragment);
        assertEquals(3, login.getArguments().getInt("CALL_BACK_TAG"));

        logIn(main);
        assertTrue(AppRun.shownFragment(main) instanceof MyPaymentFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.barcode_button).getVisibility());
    }

    @Test
    public void payByBarcode() throws Exception {
        MainActivity main = openMyPayment();
        MyPaymentActivity pay = openBarcodeDetail(main);
        // This $560 is the same total the fee dialog later breaks into $500 plus $60.
        assertEquals("$560", text(pay, R.id.barcode_test_fee));
        // the Code128 PNG the server made for 1003
        assertEquals(480, barcodeBitmap(pay).getWidth());
        assertEquals(140, barcodeBitmap(pay).getHeight());

        pickFromGallery(pay);
        // The shadow bitmap's description records the steps that produced it, so "watermark" there
        // shows that the app drew onto the picked picture before keeping it.
        assertTrue(shadowOf(MyPaymentActivity.attachmentBitmap).getDescription().contains("watermark"));
        // The upload button swaps its label once a photo is held, so the same button is then used
        // to remove it.
        assertEquals(pay.getString(R.string.delete_photo), text(pay, R.id.upload_attachment_button));
        setText(pay, R.id.payment_amount_edittext, "560");
        setText(pay, R.id.receipt_reference_number_edittext, "REF-1003");
        pay.findViewById(R.id.ok_button).performClick();
        // Submission finishes asynchronously, so the test waits for the activity to close itself
        // before reading the result code or the server.
        AppRun.waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        JSONObject payment = onlyPayment();
        // The barcode route pays a single application, so SAID holds only 1003.
        assertEquals("[\"1003\"]", payment.getJSONArray("SAID").toString());
        assertEquals("560", payment.getString("TM"));
        assertEquals("REF-1003", payment.getString("PR"));
        assertEquals("Receipt", payment.getJSONArray("ATT").getJSONObject(0).getString("AN"));
        // Only the paid application's SS value moves to "8"; 1004 keeps "6", which shows the
        // payment was not applied to both.
        assertEquals("8", AppRun.serverApplication(1003).getString("SS"));
        assertEquals("6", AppRun.serverApplication(1004).getString("SS"));

        // The payment result is handed back to MainActivity as the platform would deliver it, and
        // MainActivity then switches to MyApplicationFragment.
        shadowOf(main).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof MyApplicationFragment);
    }

    @Test
    public void okWithoutPhotoOrReferenceSendsNothing() throws Exception {
        MyPaymentActivity pay = openBarcodeDetail(openMyPayment());
        // The whole server state is captured as a string so that any request sent by a refused OK
        // would show up as a difference at the end.
        String before = AppRun.serverState().toString();
        setText(pay, R.id.payment_amount_edittext, "560");
        setText(pay, R.id.receipt_reference_number_edittext, "REF-1003");
        pay.findViewById(R.id.ok_button).performClick();
        // The first attempt has an amount and a reference but no photo, and it is refused with the
        // missing-information alert.
        assertEquals(pay.getString(R.string.information_missing), lastAlertMessage());

        // The second attempt has a photo but an empty reference, which is refused in the same way.
        pickFromGallery(pay);
        setText(pay, R.id.receipt_reference_number_edittext, "");
        pay.findViewById(R.id.ok_button).performClick();
        assertEquals(pay.getString(R.string.information_missing), lastAlertMessage());
        // A wait that ends at once gives queued work its turn before the final checks, so a late
        // upload would still be caught.
        AppRun.waitUntil(() -> true);
        assertTrue(!pay.isFinishing());
        assertEquals(before, AppRun.serverState().toString());
    }

    @Test
    public void payByTransfer() throws Exception {
        MainActivity main = openMyPayment();
        // Rows 0 and 1 are both checked, so the detail covers 1003 and 1004.
        MyPaymentActivity pay = openTransferDetail(main, 0, 1);
        ViewGroup rows = pay.findViewById(R.id.payment_item_list);
        assertEquals(pay.getString(R.string.payment_list_test_fee, "560"), AppRun.textOfTextView(rows.getChildAt(0), R.id.exam_fee_tv));
        assertEquals(pay.getString(R.string.payment_list_test_fee, "340"), AppRun.textOfTextView(rows.getChildAt(1), R.id.exam_fee_tv));

        pickFromGallery(pay);
        assertTrue(shadowOf(MyPaymentActivity.attachmentBitmap).getDescription().contains("watermark"));
        // 900 is the sum of the two listed fees, 560 + 340.
        setText(pay, R.id.payment_amount_edittext, "900");
        setText(pay, R.id.receipt_reference_number_edittext, "TRF-77");
        pay.findViewById(R.id.ok_button).performClick();
        AppRun.waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        JSONObject payment = onlyPayment();
        assertEquals("[\"1003\",\"1004\"]", payment.getJSONArray("SAID").toString());
        assertEquals("900", payment.getString("TM"));
        assertEquals("8", AppRun.serverApplication(1003).getString("SS"));
        assertEquals("8", AppRun.serverApplication(1004).getString("SS"));
    }

    @Test
    public void feeInfoShowsSubPricesAndTotal() {
        MainActivity main = openMyPayment();
        MyPaymentActivity barcode = openBarcodeDetail(main);
        barcode.findViewById(R.id.barcode_test_fee_info_text).performClick();
        // assertFeeDialog takes the total followed by name and amount pairs; here $500 + $60 give
        // the 560 total.
        assertFeeDialog("560", "Test fee", "$500", "Administration fee", "$60");
        // The barcode activity is finished so that the transfer flow starts from MainActivity with
        // nothing else open.
        barcode.finish();

        // Only row 1 is checked, so the detail's single row is the 340 fee, and its breakdown is
        // 200 + 140 = 340.
        MyPaymentActivity transfer = openTransferDetail(main, 1);
        ViewGroup rows = transfer.findViewById(R.id.payment_item_list);
        rows.getChildAt(0).findViewById(R.id.transfer_test_fee_info_img).performClick();
        assertFeeDialog("340", "Written test fee", "$200", "Practical test fee", "$140");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Each test is a fresh install: the database singleton is static and outlives a test in the
     * same class loader, so it is dropped to open this test's own (empty) database.
     */
    private static void assertFeeDialog(String total, String... rows) {
        // The dialog is read from ShadowDialog's latest entry, and the number of fee lines
        // expected is half the length of the varargs.
        AppRun.waitUntil(() -> true);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(total, ((TextView) dialog.findViewById(R.id.test_fee_total_amount_value)).getText().toString());
        ListView list = dialog.findViewById(R.id.subprice_listview);
        assertEquals(rows.length / 2, list.getAdapter().getCount());
        for (int i = 0; i < rows.length / 2; i++) {
            // Passing a null convertView makes the adapter build a fresh row, so its texts can be
            // read without the row being laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[2 * i], AppRun.textOfTextView(row, R.id.subprice_item_fee_name));
            assertEquals(rows[2 * i + 1], AppRun.textOfTextView(row, R.id.subprice_item_fee));
        }
        // Pressing the dialog's OK must dismiss it, which is checked on the next line.
        dialog.findViewById(R.id.test_fee_custom_dialog_ok).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** Launches the app and opens My payment, logging in through its login screen. */
    private static MainActivity openMyPayment() {
        MainActivity main = AppRun.launch();
        // setUp resets only the server, and openDrawerItem's wait accepts either the login screen
        // or an already loaded My payment.
        openDrawerItem(main, 3);
        logIn(main);
        return main;
    }

    private static void openDrawerItem(MainActivity main, int position) {
        // Because && binds tighter than ||, the wait ends either on the login screen or on My
        // payment once its loading dialog has closed.
        AppRun.clickNavigationDrawerItem(main, position);
        // My payment first looks for a logged-in user in the background, with its loading dialog up.
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof LoginFragment
                || AppRun.shownFragment(main) instanceof MyPaymentFragment && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void logIn(MainActivity main) {
        // The login helper is given account 101's credentials and the fragment class it should
        // land on afterwards.
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", MyPaymentFragment.class);
        // Seeing MyPaymentFragment is not enough, so the wait also requires barcode_button to be
        // visible before anything is clicked.
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof MyPaymentFragment
                && main.findViewById(R.id.barcode_button).getVisibility() == View.VISIBLE);
    }

    /** barcode_button, the list (only 1003: 1004 is transfer-only), its one row: the detail with the barcode. */
    private static MyPaymentActivity openBarcodeDetail(MainActivity main) {
        // The button only asks MainActivity to start MyPaymentActivity; startPayment then builds
        // that activity from the recorded intent.
        main.findViewById(R.id.barcode_button).performClick();
        MyPaymentActivity pay = startPayment(main);
        ListView list = pay.findViewById(R.id.barcode_item_listview);
        // The barcode list has one row, for 1003 only.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The wait lasts until the detail fragment is showing and its image already holds the
        // barcode bitmap, so later size checks do not read null.
        AppRun.waitUntil(() -> AppRun.shownFragment(pay) instanceof BarcodePaymentDetailFragment && barcodeBitmap(pay) != null);
        return pay;
    }

    /** transfer_button, Next with nothing checked (refused), the given rows checked, Next. */
    private static MyPaymentActivity openTransferDetail(MainActivity main, int... checked) {
        // The transfer list must first show both rows before Next can be tested.
        main.findViewById(R.id.transfer_button).performClick();
        MyPaymentActivity pay = startPayment(main);
        ListView list = pay.findViewById(R.id.transfer_item_listview);
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        // Pressing Next with no row checked must raise the payment_no_check alert, which
        // lastAlertMessage reads and dismisses.
        pay.findViewById(R.id.next_button).performClick();
        assertEquals(pay.getString(R.string.payment_no_check), lastAlertMessage());
        for (int row : checked) {
            // Each listed row is toggled by clicking its payment_item_layout, not the list item
            // itself.
            list.getChildAt(row).findViewById(R.id.payment_item_layout).performClick();
        }
        pay.findViewById(R.id.next_button).performClick();
        AppRun.waitUntil(() -> AppRun.shownFragment(pay) instanceof TransferPaymentDetailFragment);
        ViewGroup rows = pay.findViewById(R.id.payment_item_list);
        // The detail shows one row for each checked item; for example, checked {1} gives one row.
        AppRun.waitUntil(() -> rows.getChildCount() == checked.length);
        return pay;
    }

    /** Follows the started MyPaymentActivity, as the phone would start it. */
    private static MyPaymentActivity startPayment(MainActivity main) {
        // (MainActivity's own notification-permission request comes first)
        AppRun.waitUntil(() -> {
            // Started intents for anything other than MyPaymentActivity, including a null
            // component, are consumed and the wait goes on; it ends once the next intent targets
            // MyPaymentActivity.
            ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
            if (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getClassName().equals(MyPaymentActivity.class.getName()))) {
                shadowOf(main).getNextStartedActivityForResult();
                return false;
            }
            return next != null;
        });
        // This intent is the one the wait left unconsumed at the front of the queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() runs the activity through create, start and resume, and the loop then waits
        // until it is showing a fragment.
        MyPaymentActivity pay = Robolectric.buildActivity(MyPaymentActivity.class, intent).setup().get();
        AppRun.waitUntil(() -> AppRun.shownFragment(pay) != null);
        return pay;
    }

    /** Upload, "choose from gallery", and the gallery hands back a picture file. */
    private static void pickFromGallery(MyPaymentActivity pay) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Both image permissions are granted so that no permission prompt stands between the
        // upload button and the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real JPEG is written to the app's cache directory, so the app decodes an actual file
        // from the returned Uri.
        File picture = new File(app.getCacheDir(), "receipt.jpg");
        writeJpeg(picture);
        pay.findViewById(R.id.upload_attachment_button).performClick();
        // Item 1 of the upload chooser is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file's Uri comes back as the picker result's data, as a gallery app would return it.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app fills the static attachmentBitmap when it has finished handling the picture, and
        // later checks depend on that.
        AppRun.waitUntil(() -> MyPaymentActivity.attachmentBitmap != null);
    }

    private static void writeJpeg(File file) throws Exception {
        // The picture is a 320 by 200 RGB image written through the JVM's ImageIO, with no Android
        // code involved.
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }

    private static Bitmap barcodeBitmap(Activity pay) {
        ImageView image = pay.findViewById(R.id.barcode_imageview);
        // This returns null instead of throwing when the image view is absent or holds no bitmap,
        // so it can be used as a wait condition.
        return image != null && image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static String lastAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before dismissing, and the dismiss keeps the alert from covering
        // later clicks.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject onlyPayment() throws Exception {
        JSONArray payments = AppRun.serverState().getJSONArray("payments");
        // Exactly one payment must exist on the server, which also shows that the app did not
        // submit twice.
        assertEquals(1, payments.length());
        return payments.getJSONObject(0);
    }

    @Test
    public void comingBackWhileLoadingLeavesNoLoadingDialog() {
        // These steps follow openMyPayment directly, so the form list may still be loading.
        MainActivity main = openMyPayment();
        // another window covers the app twice while the form list still loads
        coverAndUncover(main);
        coverAndUncover(main);
        // After two pause and resume cycles, the loading dialog must still close and AppRun must
        // report nothing loading.
        AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppRun.loading());
    }

    /** The phone pauses MainActivity while another window covers it and resumes it after. */
    private static void coverAndUncover(MainActivity main) {
        // Activity's performPause and performResume are called by reflection to drive the
        // lifecycle as the system does; the false argument marks a resume not followed by a pause.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "uncovered"));
    }
}
