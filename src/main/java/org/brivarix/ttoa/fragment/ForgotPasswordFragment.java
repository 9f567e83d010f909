/*
 * Requests a password reset from an ID card number and a mobile number. The click handler checks
 * that both fields are filled and the network is up, encrypts each with AESHelper, and posts six
 * fields through VolleyModule with this fragment as the callback. initData may prefill the ID from
 * the "HKID" argument. The shared progressDialog field lets APICallBack close the dialog, then
 * show success and go back when the tag is Setting.Forgotpws_tag.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class ForgotPasswordFragment extends FontResizeFragment implements APImoduleInterface {
	private EditText HKIDEditText;
	private EditText mobileNumEditText;
	private Button loginButton;
	/**
	 * A field, not a local, so APICallBack can close the dialog the click handler opened; it is
	 * set to null after dismissal.
	 */
	private ProgressDialog progressDialog;

	private int callBackTag = 1;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
		initView(rootView);

		return rootView;
	}

	private void initView(View rootView) {
		HKIDEditText = rootView.findViewById(R.id.hkid_card_edittext);
		mobileNumEditText = rootView.findViewById(R.id.mobile_num_edittext);

		loginButton = rootView.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// StringUtils.isEmpty is true only for null or zero length, so input made only of
				// spaces passes.
				if (StringUtils.isEmpty(HKIDEditText.getText().toString()) || StringUtils.isEmpty(mobileNumEditText.getText().toString())) {
					MyUtil.showToast(getString(R.string.forgot_password_hint), getActivity());
					return;
				}
				if (!MyUtil.checkNetwork(getActivity())) {
					MyUtil.showToast(getString(R.string.no_network), getActivity());
					return;
				}
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				// Field layout: a fixed "2", the encrypted mobile number, the encrypted ID, the
				// language ID, the timestamp, and a digest of that timestamp keyed with
				// Setting.Forgotpws_CC.
				String[] params = new String[6];
				params[0] = "2";
				String unixloc = MyUtil.getCurrentTime();
				try{
					String mobileNumEncrypted = AESHelper.encrypt(mobileNumEditText.getText().toString());
					params[1] = mobileNumEncrypted;
					String HKIDEncrypted = AESHelper.encrypt(HKIDEditText.getText().toString());
					params[2] = HKIDEncrypted;
					params[3] = MyUtil.getCurrentLanguageId(getActivity());

					params[4] = unixloc;
					params[5] = MyUtil.generateMD5(unixloc, Setting.Forgotpws_CC);
					AnalyticsActivity activity = (AnalyticsActivity)getActivity();
					RequestQueue queue = activity.getRequestQueue();

					// This overload takes no trailing extra array, unlike the change-password
					// call.
					VolleyModule.callAPIPost(queue, getActivity(), "https://api.example/cms/api/Forgotpws.php", Setting.Forgotpws_key, params, ForgotPasswordFragment.this, progressDialog);
				}catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException
						| NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException
						| BadPaddingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// With arguments, the ID field is prefilled from the "HKID" entry and focus moves to the
		// mobile number; without them, both fields start empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String hkid = bundle.getString("HKID");
			HKIDEditText.setText(hkid);
			mobileNumEditText.requestFocus();
		}

		// The instanceof check lets the fragment sit in another activity; only MainActivity gets
		// the back-button switch.
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).switchMenuAndBack(MainActivity.BACK);
		}
	}

	@Override
	public void APICallBack(int api, int result) {
		// Guarded so a dialog that is already closed or was never opened is not dismissed again.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Other tags still close the dialog but bring no toast and no navigation.
		if (api == Setting.Forgotpws_tag) {
			MyUtil.showToast(getString(R.string.success), getActivity());
			getActivity().onBackPressed();
		}
	}
}
