/*
 * Shows one scheduled exam from a form application and lets the user page between exams and open
 * that exam's PDF. Which exam is shown is set by an index in static fields of CheckStatusActivity.
 * initData copies the shared form and index and fills the labels from the per-exam lists at that
 * index. When a QR code exists, it also draws the code and raises the screen brightness. Paging
 * changes the shared index and asks the activity to reload the fragment, so the new instance reads
 * the new index. A PDF already saved under Setting.SD_FOLDER opens directly; otherwise
 * DownloadPDFTask builds a checksummed request in the background and posts it with Volley, and
 * APICallBack opens PDFActivity.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.PDFActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class ScheduledFragment extends FontResizeFragment implements APImoduleInterface,
    View.OnClickListener {

  /**
   * Snapshots taken in initData. Every per-exam list (exam numbers, times, locations, remarks, QR
   * codes, reference codes) is read at currentExamInfoIndex, so those lists are expected to line
   * up position by position.
   */
  private FormInstance formInstance;
  private int currentExamInfoIndex;

  private TextView statusTextView;
  private TextView examTimeHint;
  private TextView examLocationHint;
  private TextView scheduledTimeTextView;
  private TextView examPageNumTextView;
  private TextView nameTextView;
  private TextView chineseNameTextView;
  private TextView candidateNumberTextView;
  private TextView examCodeTextView;
  private TextView examTitleTextView;
  private TextView tradeNameTextView;
  private TextView examTimeTextView;
  private TextView examLocationTextView;
  private TextView remarkTextView;
  private ImageView qrcodeImageView;
  private View previousExamButtonGap;
  private ImageView previousExamButton;
  private View nextExamButtonGap;
  private ImageView nextExamButton;
  private Button downloadPDFButton;

  @Override
  public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_scheduled, container, false);
    initView(view);
    return view;
  }

  private void initView(View view) {
    statusTextView = view.findViewById(R.id.status_textview);
    examTimeHint = view.findViewById(R.id.exam_time_hint);
    examLocationHint = view.findViewById(R.id.exam_location_hint);
    scheduledTimeTextView = view.findViewById(R.id.scheduled_time_textview);
    examPageNumTextView = view.findViewById(R.id.exam_page_num_textview);
    nameTextView = view.findViewById(R.id.candidate_name_textview);
    chineseNameTextView = view.findViewById(R.id.candidate_chinese_name_textview);
    candidateNumberTextView = view.findViewById(R.id.candidate_number_textview);
    examCodeTextView = view.findViewById(R.id.exam_code);
    examTitleTextView = view.findViewById(R.id.exam_title);
    tradeNameTextView = view.findViewById(R.id.trade_title);
    examTimeTextView = view.findViewById(R.id.exam_time);
    examLocationTextView = view.findViewById(R.id.exam_location);
    remarkTextView = view.findViewById(R.id.remark);
    qrcodeImageView = view.findViewById(R.id.qrcode_imageview);
    previousExamButtonGap = view.findViewById(R.id.previous_exam_button_gap);
    previousExamButton = view.findViewById(R.id.previous_exam_button);
    nextExamButtonGap = view.findViewById(R.id.next_exam_button_gap);
    nextExamButton = view.findViewById(R.id.next_exam_button);

    // The arrow image and its surrounding gap view both route to onClick, which handles each pair
    // the same way, so the whole area acts as the tap target.
    previousExamButtonGap.setOnClickListener(this);
    previousExamButton.setOnClickListener(this);
    nextExamButtonGap.setOnClickListener(this);
    nextExamButton.setOnClickListener(this);

    downloadPDFButton = view.findViewById(R.id.download_pdf_button);
    downloadPDFButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        File folder = new File(Setting.SD_FOLDER);
        if (!folder.exists()) {
          folder.mkdirs();
        }

        // The cached name joins the app id and the exam's number-of-time with no separator. For
        // example, app id "A1" and exam "2" give SD_FOLDER/A12.pdf.
        String fileName = Setting.SD_FOLDER + "/" + formInstance.getAppId() + formInstance.getExamNoOfTimeList().get(currentExamInfoIndex) + ".pdf";
        File f = new File(fileName);
        // A file already on disk needs no network. PDFActivity gets the same APPID and NOT extras
        // as it does after a download.
        if (f.exists()) {
          // Intent directly
          FragmentActivity activity = getActivity();
          Intent intent = new Intent(activity, PDFActivity.class);
          intent.putExtra("APPID", formInstance.getAppId());
          intent.putExtra("NOT", formInstance.getExamNoOfTimeList().get(currentExamInfoIndex));
          startActivity(intent);
        } else {
          if (MyUtil.checkNetwork(getActivity())) {
            FragmentActivity activity = getActivity();
            FormInstance formInstance = ScheduledFragment.this.formInstance;
            String appId = formInstance.getAppId();
            // This fragment is passed as the callback interface, so the download result comes back
            // through APICallBack.
            new DownloadPDFTask(activity, formInstance, ScheduledFragment.this, appId).execute();
          } else {
            String noNetworkStr = getString(R.string.no_network);
            MyUtil.showToast(noNetworkStr, getActivity());
          }
        }
      }
    });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // CheckStatusActivity must set these static values before this fragment is shown. They are
    // read once here, so later changes take effect only after a reload.
    formInstance = CheckStatusActivity.formInstance;
    currentExamInfoIndex = CheckStatusActivity.currentExamInfoIndex;
    // The page label uses a 1-based position: index 0 of 3 exams is formatted with 1 and 3.
    examPageNumTextView.setText(String.format(getString(R.string.exam_page_num), currentExamInfoIndex + 1, formInstance.getExamNoOfTimeList().size()));
    nameTextView.setText(formInstance.getSurname_txt() + " " + formInstance.getGivename_txt());
    chineseNameTextView.setText(formInstance.getChiname_txt());
    candidateNumberTextView.setText(formInstance.getApplicantNo());
    examCodeTextView.setText(CheckStatusActivity.formCode);
    examTitleTextView.setText(formInstance.getFormName());
    tradeNameTextView.setText(formInstance.getTradeName());
    scheduledTimeTextView.setText(formInstance.getModifiedTime());

    // For form id 13, the status and the two hint labels get different strings; other forms keep
    // the layout's default text.
    if (formInstance.getFormId() == 13) {
      statusTextView.setText(getString(R.string.reviewed));
      examTimeHint.setText(getString(R.string.collection_date));
      examLocationHint.setText(getString(R.string.collection_centre_address));
    }
    remarkTextView.setText(formInstance.getRemarkList().get(currentExamInfoIndex));
    examTimeTextView.setText(formInstance.getExamTimeList().get(currentExamInfoIndex));
    examLocationTextView.setText(formInstance.getExamLocationList().get(currentExamInfoIndex));

    // A QR code is rendered only when the code at this index is non-empty; StringUtils.isEmpty
    // also counts null as empty.
    if (!StringUtils.isEmpty(formInstance.getQrCodeList().get(currentExamInfoIndex))) {
      qrcodeImageView.setVisibility(View.VISIBLE);
      try {
        // The 256x256 matrix is copied pixel by pixel into an RGB_565 bitmap, with set bits black
        // and clear bits white. If encoding throws, the view stays visible without a new image.
        BitMatrix qrMatrix = new QRCodeWriter().encode(formInstance.getQrCodeList().get(currentExamInfoIndex), BarcodeFormat.QR_CODE, 256, 256);
        Bitmap qrBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        for (int x = 0; x < 256; x++)
          for (int y = 0; y < 256; y++)
            qrBitmap.setPixel(x, y, qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
        qrcodeImageView.setImageBitmap(qrBitmap);
      } catch (WriterException e) {
        e.printStackTrace();
      }
      // Sets this window's brightness override to full (1.0) whenever a QR code is shown. Nothing
      // in this class resets it.
      WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
      layoutParams.screenBrightness = 1;
      getActivity().getWindow().setAttributes(layoutParams);
    }

    // The first exam hides the previous arrow and the last exam hides the next arrow. INVISIBLE
    // keeps their layout space, so the page text does not shift.
    previousExamButton.setVisibility(CheckStatusActivity.currentExamInfoIndex + 1 == 1 ? View.INVISIBLE : View.VISIBLE);
    nextExamButton.setVisibility(CheckStatusActivity.currentExamInfoIndex + 1 == formInstance.getExamNoOfTimeList().size() ? View.INVISIBLE : View.VISIBLE);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the shared isPaidAndResult flag whenever this fragment is destroyed, including when
    // reloadFragment replaces it.
    CheckStatusActivity.isPaidAndResult = false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.previous_exam_button_gap:
      case R.id.previous_exam_button:
        // Moving back always leaves a later exam available, so the next arrow is shown before the
        // bounds check.
        nextExamButton.setVisibility(View.VISIBLE);
        // The check uses this instance's snapshot index, but the decrement changes the static
        // index, which the reloaded fragment then reads in its own initData.
        if (currentExamInfoIndex > 0) {
          CheckStatusActivity.currentExamInfoIndex--;
          if (CheckStatusActivity.currentExamInfoIndex + 1 == 1) {
            previousExamButton.setVisibility(View.GONE);
          }
          ((CheckStatusActivity) getActivity()).reloadFragment();
        }
        break;
      case R.id.next_exam_button_gap:
      case R.id.next_exam_button:
        previousExamButton.setVisibility(View.VISIBLE);
        // Advances only when the current exam is not the last one. On the last exam, the click
        // only re-shows the previous arrow.
        if (currentExamInfoIndex < formInstance.getExamNoOfTimeList().size() - 1) {
          CheckStatusActivity.currentExamInfoIndex++;
          if (CheckStatusActivity.currentExamInfoIndex + 1 == formInstance.getExamNoOfTimeList().size()) {
            nextExamButton.setVisibility(View.GONE);
          }
          ((CheckStatusActivity) getActivity()).reloadFragment();
        }
        break;
    }
  }

  @Override
  public void APICallBack(int api_id, int pass_or_not) {
    // Only the ObtainExamPdf tag is handled. PDFActivity opens with the current exam's APPID and
    // NOT extras, and pass_or_not is not consulted.
    switch (api_id) {
      case Setting.ObtainExamPdf_tag:
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, PDFActivity.class);
        FormInstance formInstance = ScheduledFragment.this.formInstance;
        String appId = formInstance.getAppId();
        intent.putExtra("APPID", appId);
        String examNoOfTime = ScheduledFragment.this.formInstance.getExamNoOfTimeList().get(currentExamInfoIndex);
        intent.putExtra("NOT", examNoOfTime);
        ScheduledFragment.this.startActivity(intent);
        break;
    }
  }

  /**
   * Shows a blocking progress dialog, reads the stored user in the background, and builds the
   * ObtainExamPdf parameter array. onPostExecute then posts it through the host activity's Volley
   * queue, passing along the dialog and the callback.
   */
  public class DownloadPDFTask extends AsyncTask<String, Void, String[]> {

    Context mContext;
    APImoduleInterface interfaces;
    String appId;
    ProgressDialog pDialog;
    UserModel userModel;

    public DownloadPDFTask(Context context, FormInstance formInstance, APImoduleInterface interfaces, String appId) {
      this.mContext = context;
      this.appId = appId;
      this.interfaces = interfaces;
    }

    @Override
    protected void onPreExecute() {
      Context context = this.mContext;
      this.pDialog = new ProgressDialog(context);

      String printableMessage = context.getResources().getString(R.string.api_Loading_dialog);
      pDialog.setMessage(printableMessage);
      // Back presses and outside touches cannot cancel the dialog, so the user waits while the
      // request runs.
      pDialog.setCancelable(false);
      pDialog.setCanceledOnTouchOutside(false);
      pDialog.show();
    }

    @Override
    protected String[] doInBackground(String... params) {
      // The database read runs in doInBackground, off the UI thread. getUser must return a user
      // here, because its fields are read without a null check.
      EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
      userModel = databaseOperation.getUser();

      String mobileUserID = userModel.getMobileUserID();
      String sessionToken = userModel.getSessionToken();
      String androidID = MyUtil.getAndroidID(mContext);
      String appId = this.appId;
      String examReferenceCode = ScheduledFragment.this.formInstance.getExamReferenceCodeList().get(currentExamInfoIndex);
      String examNoOfTime = ScheduledFragment.this.formInstance.getExamNoOfTimeList().get(currentExamInfoIndex);
      String langId = "2";

      StringBuilder cc_builder = new StringBuilder();
      // The checksum input is the session token, then the exam reference code, then the language
      // id, concatenated and hashed with the ObtainExamPdf_CC constant. Changing this order
      // changes the checksum.
      String cc = cc_builder.append(sessionToken).append(examReferenceCode).append(langId).toString();
      String checksum = MyUtil.generateMD5(cc, Setting.ObtainExamPdf_CC);

      // The values stay in a fixed positional order and are posted alongside
      // Setting.ObtainExamPdf_key, so reordering them changes the request.
      String[] req = new String[]{
          "2",
          mobileUserID,
          sessionToken,
          langId,
          androidID,
          appId,
          examReferenceCode,
          examNoOfTime,
          checksum
      };
      return req;
    }

    @Override
    protected void onPostExecute(String[] strings) {
      // Casts the host to AnalyticsActivity to use its shared RequestQueue, so this fragment must
      // be hosted by one.
      RequestQueue requestQueue = ((AnalyticsActivity) ScheduledFragment.this.getActivity()).getRequestQueue();
      VolleyModule.callAPIPost(requestQueue, mContext, "https://cms.example/api/ObtainExamPdf.php", Setting.ObtainExamPdf_key, strings, interfaces, pDialog);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // When storage permission is granted, the download button's click path runs again. A denial,
      // or an empty result from a cancelled request, shows a toast instead.
      case Setting.PERMISSION_REQUEST_CODE_STORAGE:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          downloadPDFButton.performClick();
        } else {
          String permissionDeny = getString(R.string.permission_deny);
          MyUtil.showToast(permissionDeny, getActivity());
        }
        return;
    }
  }
}
