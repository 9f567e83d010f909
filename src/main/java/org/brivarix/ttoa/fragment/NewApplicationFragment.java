/*
 * Shows the trade categories for a new application and refreshes the video list from the server
 * when the page data is set up. initData reads the last video-list stamp and stages the current
 * time as the next one. When online, it posts an ObtainVideoList request for changes since the old
 * stamp, and APICallBack commits the staged stamp only on success. Tapping a category opens
 * NewApplicationActivity with a trade number. Its result either opens SubmitFragment with the
 * returned credentials or moves to the application list.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

public class NewApplicationFragment extends FontResizeFragment implements
		View.OnClickListener, APImoduleInterface {

	private TextView building_and_civil_engineering_trades_textview,
			construction_e_m_trades_textview, machinery_operator_text_textview,
			grade_a_electrical_work_textview;
	private ProgressDialog progressDialog;
	/**
	 * Holds the staged updateDT edit between initData and APICallBack; nothing is written to the
	 * preferences until commit.
	 */
	private SharedPreferences.Editor editorDT;

	@Override
	public void initData(Bundle savedInstanceState) {
		String currentTime = MyUtil.getCurrentTime();
		SharedPreferences tsh = getActivity().getSharedPreferences(
				"saveVideoListDT", Context.MODE_PRIVATE);
		editorDT = tsh.edit();
		String lastVideoListDT = null;
		// A missing stamp, as on the first run, falls back to Setting.DEFAULT_TIME, so the request
		// then asks for changes since that default.
		if (tsh.getString("updateDT", null) != null)
			lastVideoListDT = tsh.getString("updateDT", null);
		else
			lastVideoListDT = Setting.DEFAULT_TIME;
		// The new stamp is saved in APICallBack once the list has been stored, so offline or after
		// a failed request the next run asks again for the changes since the old stamp.
		editorDT.putString("updateDT", currentTime);

		// Offline, no request is sent and the staged stamp is never committed, so the old stamp
		// stays for the next run.
		if (MyUtil.checkNetwork(mActivity)) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			try {
				String[] key = Setting.ObtainVideoList_key;
				String language_id = "2";
				String app_id = "2";
				// The current time is sent as the username and is also the input to the CC MD5.
				String username = currentTime;
				String androidId = MyUtil.getAndroidID(getActivity());
				String LastUpdateDt = lastVideoListDT;
				String CC = MyUtil.generateMD5(username,
						Setting.ObtainVideoList_CC);
				// Values are paired by position with ObtainVideoList_key.
				String[] value = { language_id, app_id, username, androidId,
						LastUpdateDt, CC };

				AnalyticsActivity activity = (AnalyticsActivity)getActivity();
				// The dialog is passed to the request and this fragment is the listener, so the
				// result arrives in APICallBack.
				VolleyModule
						.callAPIPost(
								activity.getRequestQueue(),
                                getActivity(),
								"https://portal.example/cms/api/ObtainVideoList.php",
								key, value, this, progressDialog);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
	                               Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_application,
				container, false);
		building_and_civil_engineering_trades_textview = view
				.findViewById(R.id.building_and_civil_engineering_trades_textview);
		construction_e_m_trades_textview = view
				.findViewById(R.id.construction_e_m_trades_textview);
		machinery_operator_text_textview = view
				.findViewById(R.id.machinery_operator_text_textview);
		grade_a_electrical_work_textview = view
				.findViewById(R.id.grade_a_electrical_work_textview);
		building_and_civil_engineering_trades_textview.setOnClickListener(this);
		construction_e_m_trades_textview.setOnClickListener(this);
		machinery_operator_text_textview.setOnClickListener(this);
		grade_a_electrical_work_textview.setOnClickListener(this);

		hide4thSectionForOtherLanguage();
		return view;
	}

	/**
	 * @Description: hide Section 4 if language is not in Chinese
	 */
	public void hide4thSectionForOtherLanguage() {
		// A stored "lang" of zh or cn keeps the fourth category visible; any other value hides it.
		String languageId = Pref.getStringPref(getActivity(), "lang");
		switch (languageId) {
		case "zh":
		case "cn":
			// only show 4th section for Chinese language
			grade_a_electrical_work_textview.setVisibility(View.VISIBLE);
			break;
		default:
			// hide for other languages
			grade_a_electrical_work_textview.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each category sets TradeTypes 1 to 4; any other view opens the activity with no
		// TradeTypes extra.
		Intent intent = new Intent(getActivity(),
				NewApplicationActivity.class);
		switch (view.getId()) {

		case R.id.building_and_civil_engineering_trades_textview:
			intent.putExtra("TradeTypes", 1);
			break;

		case R.id.construction_e_m_trades_textview:
			intent.putExtra("TradeTypes", 2);
			break;

		case R.id.machinery_operator_text_textview:
			intent.putExtra("TradeTypes", 3);
			break;

		case R.id.grade_a_electrical_work_textview:
			intent.putExtra("TradeTypes", 4);
			break;

		default:
			break;
		}
		// The title is read through a cast to MainActivity, so this page expects that activity as
		// its host.
		intent.putExtra("actionBarTitle",
				((MainActivity) getActivity()).getActionBarTitle());
		startActivityForResult(intent, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries FormId (default 1), Username and Password into SubmitFragment.
		// Result code 1 replaces this page with the application list. Any other result leaves the
		// page as it is.
		if (requestCode == 0 && resultCode == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("FormId",
					data.getIntExtra("FormId", 1));
			bundle.putString("Username",
					data.getStringExtra("Username"));
			bundle.putString("Password",
					data.getStringExtra("Password"));
			SubmitFragment submitFragment = new SubmitFragment();
			fragmentTransaction(submitFragment, bundle, true);
		} else if (requestCode == 0 && resultCode == 1) {
			MyApplicationFragment fragment = new MyApplicationFragment();
			fragmentTransaction(fragment, null, false);
		}
	}

	/**
	 * Any result closes the dialog, but only Setting.SUCCESS commits the new stamp; the request
	 * tag is not checked.
	 */
	@Override
	public void APICallBack(int requestTag, int result) {
		if (result == Setting.SUCCESS)
			editorDT.commit();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
