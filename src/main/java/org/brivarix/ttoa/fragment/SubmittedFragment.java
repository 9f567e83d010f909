/*
 * Shows a form that has already been submitted, taken from CheckStatusActivity's static
 * formInstance. It fills in the modified time and applicant details and renders the attachments
 * through FormPageThree. Unless the status code is 5, the cancel button asks for confirmation and
 * runs CancelSubmittedFormTask. That task reads the stored user off the UI thread, builds the
 * request parameters, and posts the CancelForm call through VolleyModule. The fragment receives
 * the result in APICallBack and closes the activity with Setting.CANCEL_FORM; userModel is written
 * by the task and read in that callback.
 */
package org.brivarix.ttoa.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.ApplicantInfoView;
import org.json.JSONArray;

public class SubmittedFragment extends FontResizeFragment implements APImoduleInterface {
	private View view;
	private int noDownLoadAttachmentNum;
	private ApplicantInfoView applicantV;
	private Button cancelFormButton;
	private ProgressDialog pDialog;
	private FormInstance formInstance;
	private HashMap<Integer, JSONArray> answerMap;
	private TextView submitted_time_textview;
	private UserModel userModel;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in a field so getAttachment can hand the same root view to FormPageThree.
		view = inflater.inflate(R.layout.fragment_submitted, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		submitted_time_textview = view.findViewById(R.id.submitted_time_textview);
		applicantV = view.findViewById(R.id.applicantV);
		cancelFormButton = view.findViewById(R.id.cancel_submit_button);
		if (CheckStatusActivity.formStatusCode == 5) { // processing
			cancelFormButton.setEnabled(false);
			cancelFormButton.setText(R.string.submitted_processing);
		} else {
			cancelFormButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.cancel_submitted_form).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new CancelSubmittedFormTask(getActivity(), formInstance, SubmittedFragment.this,
									formInstance.getAppId(), pDialog).execute();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}
			});
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		formInstance = CheckStatusActivity.formInstance;
		loadData();

		// A null answer map is replaced with an empty one so FormPageThree always receives a map.
		answerMap = (HashMap<Integer, JSONArray>) formInstance.getAnswerMap();
		if (answerMap == null) {
			answerMap = new HashMap<>();
		}
		getAttachment();

	}

	private void getAttachment() {
		FormPageThree formPage3 = new FormPageThree();
		// FormPageThree populates views inside this fragment's root using the form's answers and
		// its language id.
		formPage3.initForm(view, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
	}

	private void loadData() {
		// When no form instance is set, the time and applicant views keep their layout defaults.
		if (formInstance != null) {
			submitted_time_textview.setText(formInstance.getModifiedTime());
			applicantV.setForm(formInstance);
		}
	}

	/**
	 * A non-static inner class, so doInBackground can assign the enclosing fragment's userModel
	 * for later use in APICallBack.
	 */
	public class CancelSubmittedFormTask extends AsyncTask<String, Void, String[]> {
		Context mContext;
		FormInstance forminstance;
		String appId;
		APImoduleInterface interfaces;
		ProgressDialog pDialog;

		public CancelSubmittedFormTask(Context mContext, FormInstance forminstance, APImoduleInterface interfaces, String appId,
				ProgressDialog pDialog) {
			this.mContext = mContext;
			this.forminstance = forminstance;
			this.appId = appId;
			this.interfaces = interfaces;
			this.pDialog = pDialog;
		}

		@Override
		protected String[] doInBackground(String... params) {
			EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
			// The user record is read on the background thread, not the UI thread.
			userModel = db.getUser();
			String languageId = "2";

			// The positional array holds the language id twice, the user id, session token,
			// Android ID, application id, and a digest computed by MyUtil.generateMD5 from the
			// token and Setting.CancelForm_CC.
			String[] parameters = new String[] { languageId, userModel.getMobileUserID(), userModel.getSessionToken(), languageId,
					MyUtil.getAndroidID(mContext), appId,
					MyUtil.generateMD5(userModel.getSessionToken(), Setting.CancelForm_CC) };

			return parameters;
		}

		@Override
		protected void onPostExecute(String[] parameters) {
			// Runs on the UI thread; the cast requires the host activity to be an
			// AnalyticsActivity, which supplies the Volley request queue.
			VolleyModule.callAPIPost(((AnalyticsActivity) getActivity()).getRequestQueue(), mContext,
					"https://api.example/CIC_TTOA_CMS_P2/api/CancelForm.php",
					Setting.CancelForm_key, parameters, interfaces, pDialog);
		}
	}

	@Override
	public void APICallBack(int api, int value) {
		// Only the CancelForm tag is handled, and the value argument is ignored.
		if (api == Setting.CancelForm_tag) {
			MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_MY_APPLICATION, Setting.CATEGORY_MyApp,
					Setting.ACTION_MyApp_Cancel, null, userModel.getMobileUserID());
			// The result code is set before finish so the calling activity receives CANCEL_FORM.
			getActivity().setResult(Setting.CANCEL_FORM);
			getActivity().finish();
		}
	}

	private void loadFromDB() {
	}
}
