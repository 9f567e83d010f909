/*
 * Shows one payment item chosen from the shared MyPaymentActivity list, loads its payment barcode
 * and fee breakdown, and submits a receipt photo with an amount and a reference number. initData
 * picks the checked item and starts GetBarCodeTask, which reads the encrypted database off the
 * main thread. If no barcode image is stored, the task posts an ObtainBarCode request, and when
 * that completes APICallBack reruns the task in callback mode. The receipt photo lives in the
 * static MyPaymentActivity.attachmentBitmap, which onActivityResult sets and the upload button
 * clears. SubmitPaymentInfoTask encrypts the form fields and posts them, and the success callback
 * finishes the activity with RESULT_OK.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.brivarix.ttoa.beans.BarCodeBean;
import org.brivarix.ttoa.beans.SubPriceBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.CustomTestFeeDialog;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements click handling for its own views, and APImoduleInterface so that Volley requests
 * started here report back through APICallBack.
 */
public class BarcodePaymentDetailFragment extends FontResizeFragment implements View.OnClickListener, APImoduleInterface {

    private TextView formCodeTextView;
    private TextView formNameTextView;
    private TextView tradeNameTextView;
    private TextView testFeeTextView;

    private TextView testFeeTitleTextView;
    private TextView testFeeTitleInfoTextView;
    private ImageView testFeeTitleInfoImageView;

    private ImageView barcodeImageView;
    private ImageView attachmentImageView;

    private Button uploadAttachmentButton;
    private EditText paymentAmountEditText;
    private EditText receiptReferenceNumberEditText;
    private Button submitButton;

    /**
     * The item whose isChecked flag is set, chosen in initData; the barcode lookup, the fee dialog
     * and the submission all read its app id or fee from here.
     */
    private PaymentItemBean selectItem;
    /**
     * One dialog shared by both tasks. It is handed to VolleyModule.callAPIPost with each request,
     * and it is set to null after each local dismiss so that the next task builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Fee breakdown for the selected app id, filled in GetBarCodeTask's background step and passed
     * to CustomTestFeeDialog; it stays null until that step has run.
     */
    private ArrayList<SubPriceBean> subPriceList;

    /**
     * Copied from the edit texts when submit is tapped, so the background task reads a fixed
     * snapshot instead of touching the views.
     */
    private String totalAmount;
    private String paymentReferenceNumber;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_payment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        formCodeTextView = view.findViewById(R.id.barcode_form_code);
        formNameTextView = view.findViewById(R.id.barcode_form_name);
        tradeNameTextView = view.findViewById(R.id.barcode_trade_name);
        testFeeTextView = view.findViewById(R.id.barcode_test_fee);

        testFeeTitleTextView = view.findViewById(R.id.barcode_test_fee_title);
        testFeeTitleInfoTextView = view.findViewById(R.id.barcode_test_fee_info_text);
        testFeeTitleInfoImageView = view.findViewById(R.id.barcode_test_fee_info_img);

        barcodeImageView = view.findViewById(R.id.barcode_imageview);

        attachmentImageView = view.findViewById(R.id.attachment_imageview);
        uploadAttachmentButton = view.findViewById(R.id.upload_attachment_button);
        paymentAmountEditText = view.findViewById(R.id.payment_amount_edittext);
        receiptReferenceNumberEditText = view.findViewById(R.id.receipt_reference_number_edittext);
        submitButton = view.findViewById(R.id.ok_button);

        // Underlines the info label so it looks like a link; the label and the icon beside it both
        // open the fee dialog.
        testFeeTitleInfoTextView.setPaintFlags(testFeeTitleInfoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        testFeeTitleInfoTextView.setOnClickListener(this);
        testFeeTitleInfoImageView.setOnClickListener(this);
        uploadAttachmentButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {

        // A receipt photo the activity already holds is shown again, and the button switches to
        // its delete role.
        if(MyPaymentActivity.attachmentBitmap!=null){
            attachmentImageView.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(),
                    MyPaymentActivity.attachmentBitmap, 91, 60));

            uploadAttachmentButton.setText(getString(R.string.delete_photo));
        }

        // Takes the checked item, and if several are checked the last one wins;
        // BarcodePaymentFragment checks exactly one before opening this screen.
        for(PaymentItemBean paymentItemBean : MyPaymentActivity.paymentList){
            if(paymentItemBean.isChecked()){
                selectItem = paymentItemBean;
            }
        }

        formCodeTextView.setText(selectItem.getExamCode());
        formNameTextView.setText(selectItem.getExamTitle());
        tradeNameTextView.setText(selectItem.getTradeName());
        // The fee string from the bean is shown as is, with a dollar sign in front.
        testFeeTextView.setText("$" + selectItem.getExamFee());

        // false marks the first load, which shows a progress dialog and may build a barcode
        // request.
        new GetBarCodeTask(getActivity(),false).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.barcode_test_fee_info_text:
            case R.id.barcode_test_fee_info_img:
                new CustomTestFeeDialog(getActivity(), R.style.myDialog, selectItem.getExamFee(), subPriceList).show();
                break;

            case R.id.upload_attachment_button:
                if (v instanceof Button) {
                    Button button = (Button) v;
                    // The button's role comes from its current label. The upload label opens the
                    // picker; any other label, such as the delete label set after a photo is
                    // chosen, clears the photo and restores the upload label.
                    if (button.getText().equals(getString(R.string.upload_att_btn))) {
                        MyUtil.uploadPhotoPicker(getActivity(), this);
                    } else {
                        attachmentImageView.setImageDrawable(getResources().getDrawable(R.drawable.attachment_empty_image));
                        button.setText(getString(R.string.upload_att_btn));
                        MyPaymentActivity.attachmentBitmap = null;
                    }
                }
                break;

            case R.id.ok_button:
                // Checks the network first and then all three inputs; if either check fails, an
                // alert is shown and nothing is sent.
                if (!MyUtil.checkNetwork(getActivity())) {
                    MyUtil.myAlertDialogNoTitle(getActivity(), getString(R.string.no_network));
                    return;
                }
                totalAmount = paymentAmountEditText.getText().toString();
                paymentReferenceNumber = receiptReferenceNumberEditText.getText().toString();
                // A missing photo or an empty string blocks the submission; the amount is not
                // parsed or range-checked here.
                if (MyPaymentActivity.attachmentBitmap == null || StringUtils.isEmpty(totalAmount) || StringUtils.isEmpty(paymentReferenceNumber)) {
                    MyUtil.myAlertDialogNoTitle(getActivity(), getString(R.string.information_missing));
                    return;
                }
                new SubmitPaymentInfoTask(getActivity()).execute();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onresult", requestCode + "," + resultCode + "," + data + "," + Activity.RESULT_OK);

        // The camera result is read from the fixed file myphoto.jpg in Setting.SD_FOLDER, which
        // this code decodes and then deletes.
        File file = new File(Setting.SD_FOLDER, "myphoto.jpg"); // path
        Bitmap mbp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        File[] files;
        options.inJustDecodeBounds = false;
        // inSampleSize downsamples while decoding; a ratio of 4 turns a 4000x3000 photo into a
        // 1000x750 bitmap.
        options.inSampleSize = Setting.PICTURE_RESIZE_RATIO;
        switch (requestCode) {
            case Setting.CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    mbp = PhotoUtil.decodeFile(file.getAbsolutePath(), options, getActivity());
                    // The file is deleted after decoding, and the else branch deletes it on cancel
                    // too, so every capture starts without a leftover file.
                    files = new File(Setting.SD_FOLDER).listFiles();

                    for (File f : files) {
                        if (f.getName().equals("myphoto.jpg")) {
                            f.delete();
                            break;
                        }
                    }

                    // Each stored attachment gets the watermark drawable overlaid before it is
                    // kept for display and upload.
                    mbp = PhotoUtil.addWatermark(mbp, BitmapFactory.decodeResource(getResources(), R.drawable.watermark));

                    // Stored in the static field that the submit check and SubmitPaymentInfoTask
                    // read.
                    MyPaymentActivity.attachmentBitmap = mbp;
                    attachmentImageView.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(),
                            mbp, 91, 60));

                    uploadAttachmentButton.setText(getString(R.string.delete_photo));

                } else {

                    files = new File(Setting.SD_FOLDER).listFiles();
                    for (File f : files) {

                        if (f.getName().equals("myphoto.jpg")) {
                            f.delete();
                            break;
                        }
                    }

                }
                break;

            case Setting.GALLERY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery result with no data is ignored, so any earlier photo stays in
                    // place.
                    if (data != null) {
                        Log.d("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT + "!");
                        // PhotoUtil.getPath resolves the returned content URI to a path, which is
                        // decoded with the same downsampling options as the camera photo.
                        mbp = PhotoUtil.decodeFile(
                                PhotoUtil.getPath(getActivity(),
                                        data.getData()), options, getActivity());
                        mbp = PhotoUtil.addWatermark(mbp, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark));
                        MyPaymentActivity.attachmentBitmap = mbp;

                        attachmentImageView.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(),
                                mbp, 91, 60));
                        uploadAttachmentButton.setText(getString(R.string.delete_photo));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void APICallBack(int apiCode, int lastResult) {
        switch (apiCode) {
            // Submission accepted: a success toast is shown, and RESULT_OK is set for the caller
            // before the activity closes.
            case Setting.SubPayinfo_tag:
                Toast.makeText(getActivity(), getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

            // The barcode request finished. Reloading with isCallbackExecute true reads the
            // database again without creating a dialog or building new request values.
            case Setting.ObtainBarCode_tag:
                new GetBarCodeTask(getActivity(), true).execute();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Setting.PERMISSION_REQUEST_CODE_CAMERA:
            case Setting.PERMISSION_REQUEST_CODE_STORAGE:
                // An empty results array counts as a denial; a grant for either camera or storage
                // leads back to the same photo picker.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyUtil.uploadPhotoPicker(getActivity(), this);
                } else {
                    MyUtil.showToast(getString(R.string.permission_deny), getActivity());
                }
                return;
        }
    }

    /**
     * Loads the stored barcode and fee breakdown for selectItem; isCallbackExecute tells the first
     * load apart from the reload after the ObtainBarCode response.
     */
    private class GetBarCodeTask extends AsyncTask<String, String, BarCodeBean> {

        Context mContext;
        boolean isCallbackExecute;
        /**
         * Request values built in doInBackground. They are set only when a first load finds no
         * barcode image, and otherwise they stay null.
         */
        String[] obtainBarCodeValues;

        public GetBarCodeTask(Context context, boolean isCallbackExecute) {
            this.mContext = context;
            this.isCallbackExecute = isCallbackExecute;
        }

        @Override
        protected void onPreExecute() {
            // The callback reload creates no dialog; progressDialog still holds the one passed
            // with the request.
            if (!isCallbackExecute) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected BarCodeBean doInBackground(String... params) {

            EncryptedDatabaseOperation encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            // The database reads run on the background thread, and subPriceList is assigned here
            // before onPostExecute runs.
            BarCodeBean barcodeBean = encryptedDatabaseOperation.getPaymentBarCode(selectItem.getAppId());

            subPriceList = encryptedDatabaseOperation.getSubPriceArray(selectItem.getAppId());

            Log.d("subPriceList", Arrays.toString(subPriceList.toArray()));

            // Request values are prepared only on a first load that finds an empty image, never on
            // the callback reload.
            if (barcodeBean.getBarcodeImageString().equals("") && !isCallbackExecute) {
                String apiMode = "2";
                UserModel userModel = encryptedDatabaseOperation.getUser();
                String barcodeUpdateDatetime = barcodeBean.getBarcodeUpdateTime();
                String mobileUserId = userModel.getMobileUserID();
                String mobileUserToken = userModel.getSessionToken();
                String Platform_mode = "2";
                String macCode = MyUtil.getAndroidID(mContext);
                String appId = selectItem.getAppId();
                // The barcode's last update time is sent as callcode and is also the input hashed
                // into ccode with Setting.ObtainBarCode_CC, so both must come from the same
                // string.
                String callcode = barcodeUpdateDatetime;
                String ccode = MyUtil.generateMD5(callcode, Setting.ObtainBarCode_CC);

                // The eight values form one positional array, which onPostExecute sends together
                // with Setting.ObtainBarCode_key.
                String[] values = new String[]{
                        apiMode,
                        mobileUserId,
                        mobileUserToken,
                        Platform_mode,
                        macCode,
                        appId,
                        callcode,
                        ccode};

                obtainBarCodeValues = values;

            }
            return barcodeBean;
        }

        @Override
        protected void onPostExecute(BarCodeBean barcodeBean) {
            // With an empty image there are two cases. After a callback reload whose update time
            // equals the literal zero timestamp, a no-barcode toast is shown. In any other case
            // the request is sent if the network is up.
            if (barcodeBean.getBarcodeImageString().equals("")) {
                if (isCallbackExecute && barcodeBean.getBarcodeUpdateTime().equals("0000-00-00 00:00:00")) {
                    MyUtil.showToast(getString(R.string.no_barcode), mContext);
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    if (MyUtil.checkNetwork(mContext)) {
                        RequestQueue mRequestQueue = ((AnalyticsActivity) getActivity())
                                .getRequestQueue();
                        // The shared progressDialog goes with the request, and this branch leaves
                        // it open.
                        VolleyModule.callAPIPost(mRequestQueue, mContext, "https://payments.example/api/ObtainBarCode.php",
                                Setting.ObtainBarCode_key,
                                obtainBarCodeValues, BarcodePaymentDetailFragment.this,
                                progressDialog);
                    } else {
                        MyUtil.showToast(getString(R.string.no_network), mContext);
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            } else {
                // Decodes the stored string and sets the view's height to keep the barcode's
                // aspect ratio at the view's current width; a 600 px view and a 300x100 barcode
                // give 600*100/300 = 200 px, using integer division.
                Bitmap barcode = PhotoUtil.stringToBitmap(barcodeBean.getBarcodeImageString());
                int width = barcodeImageView.getWidth();
                int height = width * barcode.getHeight() / barcode.getWidth();
                barcodeImageView.getLayoutParams().height = height;
                barcodeImageView.requestLayout();
                barcodeImageView.setImageBitmap(barcode);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Builds and posts the payment submission for selectItem, using the snapshot fields and the
     * static attachment photo.
     */
    private class SubmitPaymentInfoTask extends AsyncTask<String, String, String[]> {

        Context mContext;

        public SubmitPaymentInfoTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] values;
            try {

                String apiMode = "2";

                EncryptedDatabaseOperation encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
                UserModel userModel = encryptedDatabaseOperation.getUser();

                JSONArray appIdArray = new JSONArray();
                // The app id goes into a one-element JSON array, so a single payment is still sent
                // as a list.
                appIdArray.put(selectItem.getAppId());

                JSONArray attachmentArray = new JSONArray();
                // One attachment entry: fixed values under AN and AFN, and the photo encoded by
                // PhotoUtil.bitmapToString under AF, wrapped in an array like the app id.
                JSONObject attachmentObject = new JSONObject();
                attachmentObject.put("AN","Receipt");
                attachmentObject.put("AFN", "myphoto.jpg");
                attachmentObject.put("AF", PhotoUtil.bitmapToString(MyPaymentActivity.attachmentBitmap));
                attachmentArray.put(attachmentObject);

                // apiMode, datetime and ccode stay plain while the other values go through
                // AESHelper.encrypt; ccode is hashed from this same datetime with
                // Setting.SubPayinfo_CC.
                String datetime = MyUtil.getCurrentTime();
                String mobileUserId = AESHelper.encrypt(userModel.getMobileUserID());
                String token = AESHelper.encrypt(userModel.getSessionToken());
                String platform = AESHelper.encrypt("2");
                String macCode = AESHelper.encrypt(MyUtil.getAndroidID(mContext));
                String appId = AESHelper.encrypt(appIdArray.toString());
                // Qualified with the outer class because the local variables shadow the snapshot
                // fields of the same names.
                String totalAmount = AESHelper.encrypt(BarcodePaymentDetailFragment.this.totalAmount);
                String paymentReferenceNumber = AESHelper.encrypt(BarcodePaymentDetailFragment.this.paymentReferenceNumber);
                String attachment = AESHelper.encrypt(attachmentArray.toString());

                String ccode = MyUtil.generateMD5(datetime, Setting.SubPayinfo_CC);

                // Eleven positional values, sent with Setting.SubPayInfo_key in onPostExecute.
                values = new String[]{
                        apiMode,
                        mobileUserId,
                        token,
                        platform,
                        macCode,
                        appId,
                        totalAmount,
                        paymentReferenceNumber,
                        attachment,

                        datetime,
                        ccode};

                return values;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] values) {
            if (values != null) {
                RequestQueue mRequestQueue = ((AnalyticsActivity) getActivity())
                        .getRequestQueue();
                VolleyModule.callAPIPost(mRequestQueue, mContext, "https://payments.example/api/SubPayinfo.php",
                        Setting.SubPayInfo_key,
                        values, BarcodePaymentDetailFragment.this, progressDialog);
            } else {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

}
