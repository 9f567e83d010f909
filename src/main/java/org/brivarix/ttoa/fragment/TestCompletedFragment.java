/*
 * Shows one exam entry of a completed application at a time. The entry is selected by
 * CheckStatusActivity's static currentExamInfoIndex, which indexes parallel lists on the form
 * instance: exam number-of-time, remark, time, location and reference code. The previous and next
 * controls change that static index and ask the activity to reload the fragment, so the views are
 * never updated in place. The PDF button opens a cached file if one exists; otherwise it runs
 * DownloadPDFTask, and APICallBack opens PDFActivity once the ObtainExamPdf call returns. A
 * granted storage permission replays the button click.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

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

/**
 * The fragment itself is the click listener for the four navigation views, and onClick tells them
 * apart by id.
 */
public class TestCompletedFragment extends FontResizeFragment implements APImoduleInterface, View.OnClickListener {
	private ImageView nextExamButton;
	private View nextExamButtonGap;
	private ImageView previousExamButton;
	private View previousExamButtonGap;
	private FormInstance formInstance;
	private TextView examPageNumTextView;
	private TextView examTimeHint;
	private TextView examLocationHint;
	private TextView examTitleTextView;
	private TextView tradeNameTextView;
	private TextView examTimeTextView;
	private TextView examLocationTextView;
	private TextView examCodeTextView;
	private TextView remarkTextView;
	private TextView nameTextView;
	private TextView chineseNameTextView;
	private TextView candidateNumberTextView;
	private TextView completedTimeTextView;
	private Button downloadPDFButton;

	/**
	 * A copy of the static index taken in initData; the bounds checks use this copy while
	 * navigation changes the static value.
	 */
	private int currentExamInfoIndex;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test_completed, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		examTimeHint = view.findViewById(R.id.exam_time_hint);
		examLocationHint = view.findViewById(R.id.exam_location_hint);
		completedTimeTextView = view.findViewById(R.id.completed_time_textview);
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

		previousExamButtonGap = view.findViewById(R.id.previous_exam_button_gap);
		previousExamButton = view.findViewById(R.id.previous_exam_button);
		nextExamButtonGap = view.findViewById(R.id.next_exam_button_gap);
		nextExamButton = view.findViewById(R.id.next_exam_button);
		// Each arrow and its gap view share one handler, which gives them a larger tap area.
		previousExamButtonGap.setOnClickListener(this);
		previousExamButton.setOnClickListener(this);
		nextExamButtonGap.setOnClickListener(this);
		nextExamButton.setOnClickListener(this);

		downloadPDFButton = view.findViewById(R.id.download_pdf_button);
		downloadPDFButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The folder is created first, so the later existence check only concerns the file
				// itself.
				File file = new File(Setting.SD_FOLDER);
				if (!file.exists()) {
					file.mkdirs();
				}

				// The application id and number-of-time are joined with no separator; for example
				// "A1" and "2" give SD_FOLDER + "/A12.pdf".
				String path = Setting.SD_FOLDER + "/" + formInstance.getAppId() + formInstance.getExamNoOfTimeList().get(currentExamInfoIndex) + ".pdf";
				File pdf = new File(path);
				// A cached file opens directly, with no network use; the APPID and NOT extras are
				// the same two values that make up the file name.
				if (pdf.exists()) {

					FragmentActivity context = getActivity();
					Intent intent = new Intent(context, PDFActivity.class);
					intent.putExtra("APPID", formInstance.getAppId());
					intent.putExtra("NOT", formInstance.getExamNoOfTimeList().get(currentExamInfoIndex));
					startActivity(intent);
				} else {
					// Without a network connection, only a toast is shown and no task is started.
					if (MyUtil.checkNetwork(getActivity())) {
						String appId = formInstance.getAppId();
						new DownloadPDFTask(getActivity(), formInstance, TestCompletedFragment.this, appId).execute();
					} else {
						MyUtil.showToast(getString(R.string.no_network), getActivity());
					}
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		formInstance = CheckStatusActivity.formInstance;
		currentExamInfoIndex = CheckStatusActivity.currentExamInfoIndex;
		// The page label is one-based; index 0 with three exams yields 1 and 3 for the
		// exam_page_num format.
		examPageNumTextView.setText(String.format(getString(R.string.exam_page_num), currentExamInfoIndex + 1,
				formInstance.getExamNoOfTimeList().size()));

		completedTimeTextView.setText(formInstance.getModifiedTime());
		nameTextView.setText(formInstance.getSurname_txt() + " " + formInstance.getGivename_txt());
		chineseNameTextView.setText(formInstance.getChiname_txt());
		candidateNumberTextView.setText(formInstance.getApplicantNo());
		examCodeTextView.setText(CheckStatusActivity.formCode);
		examTitleTextView.setText(formInstance.getFormName());
		tradeNameTextView.setText(formInstance.getTradeName());
		// For form id 13 only, the two hint labels switch to collection date and collection centre
		// address.
		if (formInstance.getFormId() == 13) {
			examTimeHint.setText(getString(R.string.collection_date));
			examLocationHint.setText(getString(R.string.collection_centre_address));
		}
		// All three lists are read at the same index, so they must be at least as long as the exam
		// number-of-time list.
		remarkTextView.setText(formInstance.getRemarkList().get(currentExamInfoIndex));
		examTimeTextView.setText(formInstance.getExamTimeList().get(currentExamInfoIndex));
		examLocationTextView.setText(formInstance.getExamLocationList().get(currentExamInfoIndex));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Leaving this screen resets CheckStatusActivity's static isPaidAndResult flag.
		CheckStatusActivity.isPaidAndResult = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_exam_button:
		case R.id.previous_exam_button_gap:
			// At index 0 nothing happens; at index 1 the static index becomes 0 and the activity
			// rebuilds the fragment.
			if (currentExamInfoIndex > 0) {
				CheckStatusActivity.currentExamInfoIndex--;
				((CheckStatusActivity) getActivity()).reloadFragment();
			}
			break;
		case R.id.next_exam_button:
		case R.id.next_exam_button_gap:
			// With three exams, next moves forward only from index 0 or 1.
			if (currentExamInfoIndex < formInstance.getExamNoOfTimeList().size() - 1) {
				CheckStatusActivity.currentExamInfoIndex++;
				((CheckStatusActivity) getActivity()).reloadFragment();
			}
			break;
		}
	}

	/**
	 * Reads the enclosing fragment's formInstance and currentExamInfoIndex, so the request is for
	 * whichever exam is showing.
	 */
	public class DownloadPDFTask extends AsyncTask<String, Void, String[]> {

		Context mContext;
		String appId;
		APImoduleInterface interfaces;
		UserModel userModel;
		ProgressDialog pDialog;

		public DownloadPDFTask(Context mContext, FormInstance forminstance, APImoduleInterface interfaces, String appId) {
			this.mContext = mContext;
			this.appId = appId;
			this.interfaces = interfaces;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created on the UI thread, cannot be dismissed by the user, and is
			// handed to VolleyModule in onPostExecute.
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String[] doInBackground(String... params) {

			EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
			userModel = db.getUser();
			String languageId = "2";

			// The positional array holds the language id twice, the user id, session token,
			// Android ID, application id, the exam reference code and the number-of-time, and an
			// MD5 digest of the token, reference code and "2" with Setting.ObtainExamPdf_CC.
			String[] parameters = new String[] { languageId, userModel.getMobileUserID(), userModel.getSessionToken(),
					languageId, MyUtil.getAndroidID(mContext), appId, formInstance.getExamReferenceCodeList().get(currentExamInfoIndex),
					formInstance.getExamNoOfTimeList().get(currentExamInfoIndex),
					MyUtil.generateMD5(userModel.getSessionToken() + formInstance.getExamReferenceCodeList().get(currentExamInfoIndex) + "2", Setting.ObtainExamPdf_CC) };

			return parameters;
		}

		@Override
		protected void onPostExecute(String[] parameters) {
			VolleyModule.callAPIPost(((AnalyticsActivity) getActivity()).getRequestQueue(), mContext,
					"https://api.example/CIC_TTOA_CMS_P2/api/ObtainExamPdf.php",
					Setting.ObtainExamPdf_key, parameters, interfaces, pDialog);
		}
	}

	@Override
	public void APICallBack(int api, int value) {
		// Only the ObtainExamPdf tag is handled; it opens PDFActivity with the same extras as the
		// cached-file path, and the value argument is ignored.
		if (api == Setting.ObtainExamPdf_tag) {
			Intent intent = new Intent(getActivity(), PDFActivity.class);
			intent.putExtra("APPID", formInstance.getAppId());
			intent.putExtra("NOT", formInstance.getExamNoOfTimeList().get(currentExamInfoIndex));
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case Setting.PERMISSION_REQUEST_CODE_STORAGE: {
			// An empty results array, which Android delivers when the request is interrupted,
			// counts as denied.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Replaying the click runs the whole cache-or-download handler again now that
				// storage access is granted.
				downloadPDFButton.performClick();
			} else {
				MyUtil.showToast(getString(R.string.permission_deny), getActivity());
			}
			return;
		}
		}
	}
}
