/*
 * Collects an HKID number, then encrypts it along with a timestamp and an MD5 check value in a
 * background task, and posts it to the VerUserExist API through Volley. The server's answer
 * arrives in APICallBack with a request tag. One tag stores the number on the shared form instance
 * and moves on to PersonalDataCollectionFragment. The other shows a login prompt and opens
 * LoginFragment carrying the number. The progress dialog is created by the task and kept in a
 * field so that the callback can dismiss it.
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

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

/**
 * Title: HKIDFragment <br>
 * Description: Input the HKID information <br>
 */
public class HKIDFragment extends FontResizeFragment implements APImoduleInterface {

	private EditText hkid_card_edittext;

	private FormInstance forminstance;
	/**
	 * Captured when next is pressed, before the task starts, so the background thread reads a
	 * string rather than touching the EditText.
	 */
	private String hkid;
	
	/**
	 * Created in VerifyUserExistTask.onPreExecute and dismissed either there on failure or in
	 * APICallBack, so the callback depends on the task having run first.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_hkid, container, false);
		forminstance = NewApplicationActivity.formInstance;
		// Per-page temporary data on the shared instance is cleared each time this view is built,
		// while the saved HKID number is shown again in the field.
		forminstance.clearPageTempInfo();
		hkid_card_edittext = view.findViewById(R.id.hkid_card_edittext);
		hkid_card_edittext.setText(forminstance.getHkidno());
		Button next_button = view.findViewById(R.id.next_button);
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the task never starts and only an alert is shown.
				if (MyUtil.checkNetwork(getActivity())) {
					hkid = hkid_card_edittext.getText().toString();
					new VerifyUserExistTask(getActivity()).execute();
				} else {
					MyUtil.myAlertDialogNoTitle(getActivity(), getString(R.string.no_network));
				}
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// do nothing
	}

	@Override
	public void APICallBack(int requestTag, int result) {
		// Only callback codes 13 and 1 are handled here, and the result argument is ignored. Both
		// paths dismiss the dialog before switching fragment.
		if (requestTag == Setting.VerUserExist_tag) {
			progressDialog.dismiss();
			// The field's text is stored on the shared form instance before moving on, so later
			// pages and a return to this screen see it.
			forminstance.setHkidno(hkid_card_edittext.getText().toString());
			fragmentTransaction(new PersonalDataCollectionFragment(), null, true);
		}else if(requestTag == Setting.VERIFY_LOGIN){
			progressDialog.dismiss();
			MyUtil.showToast(getResources().getString(R.string.need_login), getActivity());
			Bundle bundle = new Bundle();
			bundle.putInt("CALL_BACK_TAG", 14);
			bundle.putString("HKID", hkid_card_edittext.getText().toString());
			// LoginFragment receives a callback tag of 14 and the typed number as its arguments.
			fragmentTransaction(new LoginFragment(), bundle, true);
		}
	}
	
	public class VerifyUserExistTask extends AsyncTask<Void, Void, String[]> {

		Context context;
		
		public VerifyUserExistTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String VerArr[] = null;
			String timeStamp = MyUtil.getCurrentTime();

			// Any of the listed crypto or encoding exceptions is printed and falls through to a
			// null result, which onPostExecute treats as failure.
			try {
				// {Type, CurrentTime, HKID encrypted by AES, MD5 of CurrentTime}
				VerArr = new String[] { "2", // Type
						timeStamp, AESHelper.encrypt(hkid), // hkid
						MyUtil.generateMD5(timeStamp, Setting.VerUserExist_CC) };
				return VerArr;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null array means building the request failed, so the dialog is closed and nothing
			// is sent; otherwise the open dialog and this fragment, as callback target, are handed
			// to VolleyModule.
			if (result != null) {
				// The host activity must be an AnalyticsActivity to supply the shared request
				// queue.
				RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
				VolleyModule.callAPIPost(requestQueue, context, "https://ttoa.example/cms/api/VerUserExist.php", Setting.VerUserExist_key, result, HKIDFragment.this, progressDialog);
			} else {
				progressDialog.dismiss();
			}
		}

	}

}
