/*
 * Runs the user's payments screen. Each resume checks for a stored login and opens the login page
 * if there is none. Otherwise it asks the server for the form list, then shows the barcode button
 * when the local database holds a payment barcode. Each of the two buttons loads the stored
 * payments for one method on a background task. It then opens the payment list activity with them,
 * or shows a no-record toast when the list is empty. The fragment's progressDialog is shared:
 * JudgePageTask opens it, and APICallBack or the offline and no-login branches close it.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class MyPaymentFragment extends FontResizeFragment implements APImoduleInterface, View.OnClickListener {

	/**
	 * Payment method codes passed to GetPaymentListTask and to the database query; onPostExecute
	 * maps them to the "Barcode" or "Transfer" extra.
	 */
	public static final int BARCODE = 0;
	public static final int TRANSFER = 1;
	/**
	 * Static so the background task can fill it and onPostExecute can read it; each button press
	 * overwrites it before it is sent as PAYMENT_LIST.
	 */
	public static ArrayList<PaymentItemBean> paymentList;
	/**
	 * Dialog shared by JudgePageTask and APICallBack; it is set to null once dismissed so the next
	 * resume builds a fresh one.
	 */
	private ProgressDialog progressDialog;
	private Button barcodeButton;
	private Button transferButton;

	/**
	 * Nothing to prepare here; the page state is loaded on each resume by JudgePageTask instead.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_payment, container, false);
		// Initial View Component
		initView(view);
		return view;
	}

	private void initView(View view) {
		barcodeButton = view.findViewById(R.id.barcode_button);
		transferButton = view.findViewById(R.id.transfer_button);

		// Set Listener
		barcodeButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from MyPaymentActivity or the login page, so
		// the login check and the barcode button are refreshed each time.
		new JudgePageTask(mActivity).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.barcode_button:
				// barcode
				new GetPaymentListTask(getActivity(), MyPaymentFragment.BARCODE)
						.execute();
				break;
			case R.id.transfer_button:
				// bank transfer
				new GetPaymentListTask(getActivity(), MyPaymentFragment.TRANSFER)
						.execute();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts, and the branch depends on the host: in MainActivity the application
		// list replaces this page, and in CheckStatusActivity result code 4 is handed back and the
		// activity closes. Other hosts do nothing.
		if (resultCode == Activity.RESULT_OK) {
			if(getActivity() instanceof MainActivity){
				MyApplicationFragment fragment = new MyApplicationFragment();
				fragmentTransaction(fragment, null, false);
			}else if(getActivity() instanceof CheckStatusActivity) {
				getActivity().setResult(4);
				getActivity().finish();
			}
		}
	}

	/**
	 * Loads the stored payments for one method off the main thread, then opens MyPaymentActivity
	 * with them; the database read and the analytics event both run in doInBackground.
	 */
	public class GetPaymentListTask extends AsyncTask<String, String, String> {

		Context mContext;
		/**
		 * The task's own dialog, separate from the fragment's field, so it is null at onPreExecute
		 * and each run shows a new dialog.
		 */
		ProgressDialog progressDialog;
		int paymentMethod;

		public GetPaymentListTask(Context context, int paymentMethod) {
			this.mContext = context;
			this.paymentMethod = paymentMethod;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			EncryptedDatabaseOperation edo = EncryptedDatabaseOperation
					.getDatabaseOperation();

			String mobileUserId = edo.getMobileUserID();
			// Writes the shared static list that onPostExecute reads after this method returns.
			paymentList = edo.getPaymentList(mobileUserId, paymentMethod);
			// send a analytics event
			MyUtil.sendGoogleAnalyticsEvent((Activity) mContext, Setting.SCREEN_MY_PAYMENT,
					Setting.CATEGORY_MyPay, Setting.ACTION_MyPay_SubmitPay, Setting.LABEL_Normal, mobileUserId);

			// The returned string is unused; the outcome travels through paymentList.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// An empty list, meaning no stored payment of this method for the user, shows a toast
			// and opens nothing.
			if (paymentList.isEmpty()) {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_record_found), Toast.LENGTH_LONG).show();

			} else {
				Intent myPaymentIntent = new Intent(getActivity(), MyPaymentActivity.class);
				if (paymentMethod == MyPaymentFragment.BARCODE) {
					myPaymentIntent.putExtra("Method", "Barcode");
				} else if (paymentMethod == MyPaymentFragment.TRANSFER) {
					myPaymentIntent.putExtra("Method", "Transfer");
				}
				myPaymentIntent.putExtra("PAYMENT_LIST", paymentList);
				// Request code 0; the result comes back in onActivityResult.
				startActivityForResult(myPaymentIntent, 0);

			}
		}
	}

	/**
	 * Called when the ObtainFormList request ends. The dialog is closed first for any tag. On
	 * success the barcode check runs; otherwise MyUtil.reloginUser logs the user in again with
	 * this fragment as callback. Other tags only close the dialog.
	 */
	@Override
	public void APICallBack(int responseCode, int status) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (responseCode == Setting.ObtainFormList_tag) {
			// success 1
			if (status == Setting.SUCCESS) {
				new CheckExistBarCodeTask(mActivity).execute();
			} else {
				// relogin
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				MyUtil.reloginUser(mActivity, progressDialog, this);
			}
		}
	}


	/**
	 * Checks for a logged-in user and loads the form list or the barcode state.
	 */
	private class JudgePageTask extends AsyncTask<String, Void, Boolean> {
		Context context;
		EncryptedDatabaseOperation encryptedDatabaseOperation;

		public JudgePageTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// This replaces the fragment's progressDialog, closing one an earlier resume still
			// shows. APICallBack or the branches below close the new one.
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			encryptedDatabaseOperation = EncryptedDatabaseOperation
					.getDatabaseOperation();
			// True when a logged-in user is stored; onPostExecute picks its branch from this
			// value.
			return encryptedDatabaseOperation.hasLoginUser();
		}

		@Override
		protected void onPostExecute(Boolean hasLoginedUser) {
			// With no user, the login page replaces this one with CALL_BACK_TAG 3 in its
			// arguments.
			if (!hasLoginedUser) {
				// 跳转到LoginPage界面
				Bundle callBackData = new Bundle();
				callBackData.putInt("CALL_BACK_TAG", 3);

				LoginFragment loginFragment = new LoginFragment();
				fragmentTransaction(loginFragment, callBackData, false);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} else {
				// check network
				if (!MyUtil.checkNetwork(mActivity)) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Offline, the server request is skipped and only the local barcode state is
					// checked.
					new CheckExistBarCodeTask(mActivity).execute();
					return;
				}
				// Values are paired by position with Setting.ObtainFormList_key; Milestone and
				// FormId are fixed at "2".
				String[] key = Setting.ObtainFormList_key;
				String Milestone = "2";
				String FormId = "2";
				UserModel userModel = EncryptedDatabaseOperation
						.getDatabaseOperation().getUser();
				String userId = "";
				String token = "";
				String androidId = "";
				String LastUpdateDt = "";
				String CC = "";
				String rStr = "";
				try {
					userId = userModel.getMobileUserID();
					token = userModel.getSessionToken();
					androidId = MyUtil.getAndroidID(mActivity);
					LastUpdateDt = userModel.getLastUpdateTime();
					// CC is an MD5 built from the session token and the fixed ObtainFormList_CC
					// value.
					CC = MyUtil.generateMD5(userModel.getSessionToken(),
							Setting.ObtainFormList_CC);
					rStr = MyUtil.genRStr();
					AnalyticsActivity activity = (AnalyticsActivity)getActivity();
					// The dialog is handed to the request, which reports back through APICallBack;
					// the HKID goes in a separate array.
					VolleyModule.callAPIPost(
							activity.getRequestQueue(),
							mActivity,
							"https://portal.example/cms/api/ObtainFormList.php",
							key, new String[] { Milestone, userId, token, FormId,
									androidId, LastUpdateDt, CC, rStr }, MyPaymentFragment.this,
							progressDialog, new String[] { userModel.getHKID() });
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reads whether a payment barcode is stored for the current user; it only ever makes the
	 * barcode button visible and never hides it.
	 */
	private class CheckExistBarCodeTask extends AsyncTask<String, Void, Boolean>{
		Context context;
		EncryptedDatabaseOperation encryptedDatabaseOperation;

		public CheckExistBarCodeTask(Context context){
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			encryptedDatabaseOperation = EncryptedDatabaseOperation
					.getDatabaseOperation();
			String mobileUserId = encryptedDatabaseOperation.getMobileUserID();
			return encryptedDatabaseOperation.existPaymentBarCode(mobileUserId);
		}

		@Override
		protected void onPostExecute(Boolean existBarcode) {
			if(existBarcode){
				barcodeButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
