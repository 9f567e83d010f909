/*
 * Lets the signed-in user change their password. A background task loads the stored user, and the
 * submit button stays disabled until it finishes. A click then checks the network and that both
 * new-password entries match, and posts a nine-field request through VolleyModule with this
 * fragment as the callback. The callback sends an analytics event, shows a success toast and
 * navigates back. userModel is shared by the load task, the click handler and the callback, so the
 * click path relies on the task having run first.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class ChangePasswordFragment extends FontResizeFragment implements APImoduleInterface {
	private EditText		oldPasswordEditText;
	private EditText		newPasswordEditText;
	private EditText		newPasswordSecondEditText;
	private Button			submitButton;

	/**
	 * Set by LoadUserTask on a background thread. Read by the click handler for the user ID and
	 * session token, and by APICallBack for the user ID.
	 */
	private UserModel userModel;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

		initView(rootView);

		return rootView;
	}

	private void initView(final View rootView) {
		((MainActivity)getActivity()).switchMenuAndBack(MainActivity.BACK);

		oldPasswordEditText = rootView.findViewById(R.id.old_password_edittext);
		newPasswordEditText = rootView.findViewById(R.id.new_password_edittext);
		newPasswordSecondEditText = rootView.findViewById(R.id.new_password_second_edittext);

		// enabled once the user has been loaded
		submitButton = rootView.findViewById(R.id.update_button);
		// Kept disabled so no click can read userModel before LoadUserTask sets it; onPostExecute
		// enables it.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!MyUtil.checkNetwork(getActivity())) {
					MyUtil.myAlertDialogNoTitle(getActivity(), getResources().getString(R.string.no_network));
					return;
				}
				String _oldPassword = oldPasswordEditText.getText().toString();
				String _newPassword = newPasswordEditText.getText().toString();
				String _newPasswordSecond = newPasswordSecondEditText.getText().toString();

				// Only the two new-password entries are compared, so two empty entries pass this
				// check.
				if (!_newPassword.equals(_newPasswordSecond)) {
					// new password not match
					MyUtil.myAlertDialogNoTitle(getActivity(), getResources().getString(R.string.new_password_error));
					return;
				}

				// Fields 0 and 3 are a fixed "2". The rest carry the user ID, session token,
				// Android ID, the digests of the old and new passwords, the current time, and a
				// digest of that time keyed with Setting.ChangePassword_CC.
				String[] params = new String[9];
				params[0] = "2";
				// The one timestamp feeds both field 7 and the field 8 digest, so the two always
				// agree.
				String unixloc = MyUtil.getCurrentTime();

				// The dialog cannot be dismissed by the user; it is passed to callAPIPost together
				// with this fragment as the callback.
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				params[1] = userModel.getMobileUserID();
				params[2] = userModel.getSessionToken();
				params[3] = "2";
				params[4] = MyUtil.getAndroidID(getActivity());
				params[5] = MyUtil.generateMD5(_oldPassword, "");
				params[6] = MyUtil.generateMD5(_newPassword, "");
				params[7] = unixloc;
				params[8] = MyUtil.generateMD5(unixloc, Setting.ChangePassword_CC);
				AnalyticsActivity activity = (AnalyticsActivity)getActivity();
				RequestQueue queue = activity.getRequestQueue();

				// The trailing array hands VolleyModule the user ID and the new password as typed,
				// alongside the request fields.
				VolleyModule.callAPIPost(queue, getActivity(), "https://api.example/cms/api/Changepws.php", Setting.ChangePassword_key, params, ChangePasswordFragment.this, progressDialog, new String[]{userModel.getMobileUserID(), _newPassword});
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Starts the user load; the submit button stays disabled until its onPostExecute runs.
		new LoadUserTask(getActivity()).execute();
	}

	@Override
	public void APICallBack(int api, int result) {
		// Neither api nor result is read: every callback sends the event with the user's mobile
		// ID, shows the success toast and goes back.
		MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_MY_PROFILE, Setting.CATEGORY_Profile,
		                                Setting.ACTION_Profile_ChangePwd, null ,userModel.getMobileUserID());
		MyUtil.showToast(getResources().getString(R.string.success), getActivity());
		getActivity().onBackPressed();
	}

	/**
	 * Reads the stored user from EncryptedDatabaseOperation off the main thread, then enables
	 * submit back on the main thread.
	 */
	public class LoadUserTask extends AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog		progressDialog;
		EncryptedDatabaseOperation encryptedDatabaseOperation;

		public LoadUserTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			EncryptedDatabaseOperation dbo = EncryptedDatabaseOperation.getDatabaseOperation();
			userModel = dbo.getUser();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			submitButton.setEnabled(true);
		}
	}
}
